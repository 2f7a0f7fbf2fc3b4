/*
 * A plain stand-in for the AMap location SDK (AMapLocationListener), written from the app's
 * callers, not the real SDK.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
