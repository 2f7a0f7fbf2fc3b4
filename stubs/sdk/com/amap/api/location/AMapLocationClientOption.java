/*
 * A plain stand-in for the AMap location SDK (AMapLocationClientOption), written from the app's
 * callers, not the real SDK. Only the battery-saving mode the callers use. The stand-in client
 * gives one fix per startLocation (the callers ask for once-location).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    private boolean onceLocation;
    private boolean onceLocationLatest;

    public enum AMapLocationMode {
        Battery_Saving
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        this.onceLocationLatest = latest;
        return this;
    }

    boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }
}
