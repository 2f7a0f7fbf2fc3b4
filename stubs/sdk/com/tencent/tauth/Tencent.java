/*
 * A plain stand-in for the Tencent QQ open SDK (Tencent), written from the app's callers, not
 * the real SDK. There is no QQ app or QQ server here: login answers its listener at once, on the
 * main thread, with the login JSON the callers read (access_token, expires_in, openid). The token
 * and openid come from the settings "stub.qq.token" and "stub.qq.openid" (System properties).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    // 登录凭证的有效期（秒），90 天
    private static final int EXPIRES_IN = 7776000;

    private final String appId;
    private String accessToken;
    private String expires;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Answers as if the user agreed in QQ: onComplete with the login JSON, posted to the main
     * thread. No activity is started, so no result comes back through onActivityResult.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("access_token", System.getProperty("stub.qq.token", "stub-qq-token"));
            jo.put("expires_in", EXPIRES_IN);
            jo.put("openid", System.getProperty("stub.qq.openid", "stub-qq-openid"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(jo);
            }
        });
        return 0;
    }

    public void setAccessToken(String accessToken, String expires) {
        this.accessToken = accessToken;
        this.expires = expires;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }

    /**
     * login answers its own listener directly and starts no activity, so there is never a QQ
     * result to hand on here: the listener is not called and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
