/*
 * A plain stand-in for the Facebook Android SDK (Profile), written from the app's callers, not
 * the real SDK. LoginManager's stand-in sets the current profile, with the name from the setting
 * "stub.facebook.name".
 */
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
