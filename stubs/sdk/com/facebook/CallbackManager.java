/*
 * A plain stand-in for the Facebook Android SDK (CallbackManager), written from the app's
 * callers, not the real SDK. The stand-in's login and share dialogs start no activity and answer
 * their registered callbacks directly, so there is never an activity result for it to route.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
