/*
 * A plain stand-in for the Facebook Android SDK (FacebookException), written from the app's
 * callers, not the real SDK. The stand-in never fails, so it never throws or passes one.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
