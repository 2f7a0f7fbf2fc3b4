/*
 * A plain stand-in for the Facebook Android SDK (FacebookCallback), written from the app's
 * callers, not the real SDK.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
