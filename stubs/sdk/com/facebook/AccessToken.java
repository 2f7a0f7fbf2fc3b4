/*
 * A plain stand-in for the Facebook Android SDK (AccessToken), written from the app's callers,
 * not the real SDK. LoginManager's stand-in makes it, with the user id from the setting
 * "stub.facebook.userid", and sets it as the current token.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    private final List<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = new ArrayList<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
