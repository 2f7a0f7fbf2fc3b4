/*
 * A plain stand-in for ShareSDK (the QQ platform), written from the app's callers, not the
 * real SDK. Shares nothing; see Platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";
}
