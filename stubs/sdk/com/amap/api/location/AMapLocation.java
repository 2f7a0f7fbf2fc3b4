/*
 * A plain stand-in for the AMap location SDK (AMapLocation), written from the app's callers, not
 * the real SDK. An android.location.Location (latitude, longitude) plus the address fields (country, province, city, address) and
 * error code AMapLocationClient's stand-in fills in.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String country = "";
    private String province = "";
    private String city = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddressFields(String country, String province, String city, String address) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.address = address;
    }
}
