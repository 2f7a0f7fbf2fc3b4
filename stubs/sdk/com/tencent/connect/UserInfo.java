/*
 * A plain stand-in for the Tencent QQ open SDK (UserInfo), written from the app's callers, not
 * the real SDK. getUserInfo answers onComplete on the main thread with the keys the callers read
 * (nickname, gender, figureurl_qq_2), taken from the settings "stub.qq.nickname",
 * "stub.qq.gender" (QQ gives "男" or "女") and "stub.qq.figureurl" (System properties).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("nickname", System.getProperty("stub.qq.nickname", "QQ user"));
            jo.put("gender", System.getProperty("stub.qq.gender", "男"));
            jo.put("figureurl_qq_2", System.getProperty("stub.qq.figureurl", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(jo);
            }
        });
    }
}
