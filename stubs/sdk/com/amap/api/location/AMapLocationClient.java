/*
 * A plain stand-in for the AMap location SDK (AMapLocationClient), written from the app's
 * callers, not the real SDK. It hands on to Android's LocationManager: in battery-saving mode it
 * uses the network and passive providers (no GPS). startLocation reports one fix: with
 * once-location-latest it asks the enabled provider for a fresh single update and, if none comes
 * within 3 s, falls back to the newest last-known fix; without it a last-known fix is used when
 * there is one. Country, province, city and address come from android.location.Geocoder (on a worker
 * thread) when one is present, else they stay empty. The listener is called on the main thread:
 * error code 0 with a fix, 12 when location permission is missing, 13 when there is no fix.
 * onDestroy drops the listener and a pending wait, so nothing is delivered after it.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    // 缺少定位权限
    private static final int ERROR_PERMISSION = 12;
    // 没有可用的定位结果
    private static final int ERROR_NO_FIX = 13;
    // 等待最新定位的时间（毫秒）
    private static final long LATEST_WAIT = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 省电模式：只用网络和被动定位
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        String provider = null;
        Location last = null;
        try {
            for (String p : providers) {
                if (!lm.isProviderEnabled(p)) {
                    continue;
                }
                if (provider == null) {
                    provider = p;
                }
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (provider == null) {
                deliverError(ERROR_NO_FIX, "no location provider enabled");
                return;
            }
            if (last != null && !option.isOnceLocationLatest()) {
                deliverFix(last);
                return;
            }
            requestLatest(lm, provider, last);
        } catch (SecurityException e) {
            deliverError(ERROR_PERMISSION, "location permission missing");
        }
    }

    // 请求一次最新定位，超时则用最近一次的定位
    private void requestLatest(final LocationManager lm, String provider, final Location last) {
        final boolean[] done = {false};
        final LocationListener single = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                deliverFix(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        lm.requestSingleUpdate(provider, single, Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                lm.removeUpdates(single);
                if (last != null) {
                    deliverFix(last);
                } else {
                    deliverError(ERROR_NO_FIX, "no location fix");
                }
            }
        }, LATEST_WAIT);
    }

    private void deliverFix(Location location) {
        final AMapLocation result = new AMapLocation(location);
        if (!Geocoder.isPresent()) {
            deliver(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        result.setAddressFields(orEmpty(a.getCountryName()), orEmpty(a.getAdminArea()),
                                orEmpty(a.getLocality()),
                                orEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "geocoder: " + e);
                }
                deliver(result);
            }
        }).start();
    }

    private void deliverError(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setError(code, info);
        deliver(result);
    }

    private void deliver(final AMapLocation result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
