/*
 * A plain stand-in for the Facebook Android SDK (Sharer), written from the app's callers, not
 * the real SDK. Only its Result type, which ShareDialog's callback receives.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
        public Result() {
        }
    }
}
