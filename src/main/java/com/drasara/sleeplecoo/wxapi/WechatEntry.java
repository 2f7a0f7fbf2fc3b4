/*
 * Read-only holder for a token reply: private fields named after the reply's keys, a getter each
 * and no setters.
 */
package com.drasara.sleeplecoo.wxapi;

/**
 * 微信 oauth2/access_token 的返回
 */
public class WechatEntry {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }
}
