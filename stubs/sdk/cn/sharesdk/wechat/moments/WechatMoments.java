/*
 * A plain stand-in for ShareSDK (the WechatMoments platform), written from the app's callers, not the
 * real SDK. Shares nothing; see Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";
}
