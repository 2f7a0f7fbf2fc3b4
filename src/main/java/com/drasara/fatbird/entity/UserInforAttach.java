/*
 * Defines the key names for the map of location and device details that Location uploads, along
 * with the fixed client-type value and a helper that supplies the app version text.
 */
package com.drasara.fatbird.entity;

import android.content.Context;

import com.drasara.fatbird.utils.AppUtil;

public class UserInforAttach {



    public static final String LOCATION="location";
    public static final String LATITUDE="latitude";
    public static final String LONGITUDE="longitude";
    public static final String CLIENTTYPE="clientType";
    public static final String COUNTRY="country";
    public static final String CITY="city";
    public static final String APPVERSIONS="appversions";
    public static final String PHONEBRANDS="phoneBrands";
    public static final String PHONEMODEL="phoneModel";
    public static final String SYSTEMVERSION="systemVersion";
    /**
     * Sent as the string "1" under CLIENTTYPE, because Location turns it into text by
     * concatenation.
     */
    public static final int clientType=1;



    /**
     * Passes the call to AppUtil.getAppInfor, and its result fills the APPVERSIONS entry.
     */
    public static String getAppversions(Context context){
        return AppUtil.getAppInfor(context);
    }

}
