/*
 * A plain stand-in for the Tencent QQ open SDK (QQToken), written from the app's callers, not
 * the real SDK. Holds what Tencent was given after login; the callers only pass it on to
 * UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private final String accessToken;
    private final String openId;

    public QQToken(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
