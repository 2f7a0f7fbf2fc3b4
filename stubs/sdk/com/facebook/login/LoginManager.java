/*
 * A plain stand-in for the Facebook Android SDK (LoginManager), written from the app's callers,
 * not the real SDK. There is no Facebook app or server here: logInWithReadPermissions answers as
 * if the user agreed. On the main thread it sets the current AccessToken (user id from the setting
 * "stub.facebook.userid") and Profile (name from "stub.facebook.name"), then calls onSuccess on the
 * registered callback directly, since no login activity is started (System properties).
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public LoginBehavior getLoginBehavior() {
        return LoginBehavior.NATIVE_WITH_FALLBACK;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("stub.facebook.userid", "stub-facebook-user");
                AccessToken token = new AccessToken(userId, permissions);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(userId, System.getProperty("stub.facebook.name", "Facebook user")));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
