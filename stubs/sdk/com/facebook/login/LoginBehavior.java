/*
 * A plain stand-in for the Facebook Android SDK (LoginBehavior), written from the app's callers,
 * not the real SDK. Only the default behaviour, which LoginManager reports.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
