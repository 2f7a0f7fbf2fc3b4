/*
 * A plain stand-in for ShareSDK (the Wechat platform), written from the app's callers, not the
 * real SDK. Shares nothing; see Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
}
