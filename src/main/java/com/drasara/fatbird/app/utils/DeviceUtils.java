/*
 * Static helpers that format a Calendar or a "yyyy-MM-dd" string into zero-padded date parts or
 * other date layouts, expand hex text into a bit string, read a dotted version from an asset file
 * name, and report whether a location provider is on. The methods share no state, and each one
 * builds its own formatters on every call.
 */
package com.drasara.fatbird.app.utils;

import android.content.Context;
import android.location.LocationManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {
    //获取月份
    public static String getMonthDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, so one is added before padding. For example, MONTH 8 gives
        // the suffix "-09".
        String mDate = calendar.get(Calendar.YEAR) + "-" + (new DecimalFormat("00")).format(calendar.get(Calendar.MONTH) + 1);
        return mDate;
    }

    public static String getMonth(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        return new DecimalFormat("00").format(month + 1);
    }

    //获取日期
    public static String getDate(Calendar calendar) {
        String mDate = calendar.get(Calendar.YEAR) + "-" + (new DecimalFormat("00")).format(calendar.get(Calendar.MONTH) + 1) + "-" + (new DecimalFormat("00")).format(calendar.get(Calendar.DAY_OF_MONTH));
        return mDate;
    }

    //获取时间
    public static String geDateddmmyyyy(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * Parses "yyyy-MM-dd" and writes the result back as "dd/MM/yyyy". Any failure, including null
     * input, is caught and returns null.
     */
    public static String geDateddmmyyyy(String calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat_re = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date data = simpleDateFormat.parse(calendar);
            return simpleDateFormat_re.format(data);
        } catch (Exception e) {
            return null;
        }

    }

    public static String getToDay() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    public static String getDayDate(Calendar calendar) {

        return (new DecimalFormat("00")).format(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Date.getMonth is zero-based like Calendar, hence the +1. If parsing fails, the input string
     * is returned unchanged rather than null.
     */
    public static String getMonthDate(String mDate) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = df.parse(mDate);
            return (new DecimalFormat("00")).format(date.getMonth() + 1);
        } catch (ParseException e) {
            e.printStackTrace();
            return mDate;
        }
    }

    /**
     * Date.getDate is the day of the month. If parsing fails, the original string comes back as it
     * was.
     */
    public static String getDayDate(String mDate) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = df.parse(mDate);
            return (new DecimalFormat("00")).format(date.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            return mDate;
        }
    }

    /**
     * 十六进制->二进制
     */
    public static String hexString2binaryString(String hexString) {
        // Null input or input of odd length returns null. Each hex digit becomes exactly four
        // bits: "A3" gives 'A' = 10 = "1010" and '3' = "11", padded to "00000011" and cut to
        // "0011", so the result is "10100011". A non-hex character throws NumberFormatException,
        // which is not caught here.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    //固件版本号
    public static String getFwVersion(Context context) {
        try {
            // Only the first name listed under the "fw" asset folder is read.
            String[] filenames = context.getResources().getAssets().list("fw");
            String version = filenames[0];
            // Keeps the text between the first "_" and the first ".". replace("", ".") puts a dot
            // between every pair of characters and at both ends, and the substring then removes
            // the outer dots. For example, "fw_123.bin" becomes "123", then ".1.2.3.", then
            // "1.2.3". Any exception, such as no assets or no ".", returns "".
            version = version.substring(version.indexOf("_") + 1, version.indexOf("."));
            version = version.replace("", ".");
            return version.substring(1, version.length() - 1);
        } catch (Exception e) {

        }
        return "";

    }


    //判断定位是否可用
    public static final boolean isLocationEnable(Context context) {
        // Returns true when either the network provider or the GPS provider is enabled.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取网络定位信息
        boolean networkProvider
                = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 获取GPS定位信息
        boolean gpsProvider
                = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (networkProvider || gpsProvider) {
            return true;
        } else {
            return false;
        }
    }

}
