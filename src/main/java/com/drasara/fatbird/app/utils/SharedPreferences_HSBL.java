/*
 * Persists one bound Bluetooth device's state in two private SharedPreferences files. The first
 * holds the binding (address, name), device details, model settings, a first-sync flag, a pending
 * sync id and product data. The second holds battery level and the last sync timestamp. Every
 * write goes through an editor and commit(), which writes synchronously on the caller's thread. A
 * device counts as bound only while a non-empty address is stored, and deletBluetoothDevice wipes
 * just the first file.
 */
package com.drasara.fatbird.app.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferences_HSBL {
    /**
     * Main file; every key in it is removed by deletBluetoothDevice.
     */
    private static final String NAME = "binddevicehsbl";
    /**
     * Battery level and last sync time live here, so they survive an unbind and a later rebind.
     */
    private static final String NAME_2 = "binddevicehsblsave";

    /**
     * Address and name are written together. The address is what getIsBindDevice and
     * getBindDeviceAddress test, and saveDeviceInfor never writes it.
     */
    public static void saveBluetoothDevice(Context context, BluetoothDevice device) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("address", device.getAddress());
        editor.putString("name", device.getName());
        editor.commit();
    }

    //存名字
    public static void saveBluetoothName(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * clear() drops every key in NAME, not just address and name: device details, model settings,
     * isfirstsync, the pending id and productdata all go back to their read defaults.
     */
    public static void deletBluetoothDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes device details but not address, name or device_date, which come from
     * saveBluetoothDevice and saveDeviceInforofDate. It also overwrites any pro_id stored earlier
     * by saveDeviceInforId.
     */
    public static void saveDeviceInfor(Context context, Deviceinfor deviceinfor) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_id", deviceinfor.getDevice_id());
        editor.putString("device_serial", deviceinfor.getDevice_serial());
        // The key has a leading space, and getDeviceInfor reads the identical string, so both must
        // change together or stored firmware versions stop being found.
        editor.putString(" fwversion", deviceinfor.getFwversion());
        editor.putString("hwversions", deviceinfor.getHwversions());
        editor.putBoolean("bindingUpdate", deviceinfor.getBindingUpdate());
        editor.putInt("up_flag", deviceinfor.getUp_flag());
        editor.putInt("pro_id", deviceinfor.getProId());
        editor.commit();
    }

    public static void saveDeviceInforofDate(Context context, String device_date) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_date", device_date);
        editor.commit();
    }

    /**
     * getIsNoSync reports true until this has run once after a bind or a clear.
     */
    public static void saveIsNoSync(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isfirstsync", false);
        editor.commit();
    }

    public static boolean getIsNoSync(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isfirstsync", true);
    }

    //保存产品类型
    public static void saveDeviceInforId(Context context, int pro_id) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pro_id", pro_id);
        editor.commit();
    }


    /**
     * Built from NAME only. Missing strings become "" (device_date becomes "--"), and missing
     * numbers become 0. Battery and sync time from NAME_2 are not included.
     */
    public static Deviceinfor getDeviceInfor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Deviceinfor deviceinfor = new Deviceinfor();
        deviceinfor.setDevice_id(preferences.getString("device_id", ""));
        deviceinfor.setDevice_date(preferences.getString("device_date", "--"));
        deviceinfor.setDevice_serial(preferences.getString("device_serial", ""));
        deviceinfor.setMac(preferences.getString("address", ""));
        deviceinfor.setName(preferences.getString("name", ""));
        deviceinfor.setFwversion(preferences.getString(" fwversion", ""));
        deviceinfor.setHwversions(preferences.getString("hwversions", ""));
        deviceinfor.setBindingUpdate(preferences.getBoolean("bindingUpdate", false));
        deviceinfor.setProId(preferences.getInt("pro_id", 0));
        deviceinfor.setUp_flag(preferences.getInt("up_flag", 0));
        return deviceinfor;
    }

    /**
     * Yields null when unbound, whereas getDeviceInfor yields "" for the same missing address.
     */
    public static String getBindDeviceAddress(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("address", null);
    }

    public static boolean getIsBindDevice(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("address", null));
    }

    //获取设备电池电量
    public static int getBindDevicePower(Context context) {
        // -1 means no level has been saved yet.
        SharedPreferences preferences = context.getSharedPreferences(NAME_2,
                Context.MODE_PRIVATE);
        return preferences.getInt("power", -1);
    }

    //保存电池电量信息
    public static void saveBluetoothPower(Context context, int power) {
        SharedPreferences preferences = context.getSharedPreferences(NAME_2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("power", power);
        editor.commit();
    }

    /**
     * Stores the id for getLastSyncId, plus a "time" value in NAME. getLastSyncDataTime reads
     * "time" from NAME_2 instead, which only saveLastSyncData writes.
     */
    public static void saveLastSyncDataId(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("id", id);
        editor.putLong("time", System.currentTimeMillis());

        editor.commit();
    }

    /**
     * Hands out the stored id once by replacing it with -1. After saveLastSyncDataId(ctx, 57), the
     * first call returns 57 and the next returns -1; with nothing saved it returns 0. synchronized
     * stops two callers in one process from reading the same id before the reset.
     */
    public static synchronized int getLastSyncId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        int id = preferences.getInt("id", 0);

        preferences.edit().putInt("id", -1).commit();
        return id;
    }

    public static String getLastSyncDataTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME_2, Context.MODE_PRIVATE);
        long time = preferences.getLong("time", 0);
        // 0 is the default for a never-saved timestamp and is shown as a placeholder instead of
        // being formatted.
        if (time == 0) {
            return "--:--";
        }
        Date date = new Date(time);

        // A fresh formatter on each call, using the default time zone and locale, so the same
        // stored millis render differently after a zone change.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //    保存下蓝牙同步的时间
    public static void saveLastSyncData(Context context) {
        // This is the only writer of the NAME_2 timestamp that getLastSyncDataTime displays.
        SharedPreferences preferences = context.getSharedPreferences(NAME_2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Defaults after a clear: intensity and sensitivity 4, delay counts 0, delay and change flags
     * false, isclose true.
     */
    public static DeviceModle getDeviceModel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        DeviceModle model = new DeviceModle();
        model.setIntensity(preferences.getInt("in", 4));
        model.setSensitivity(preferences.getInt("sen", 4));
        model.setDelayTimes(preferences.getInt("delaytimes", 0));
        model.setDelayMins(preferences.getInt("delaymins", 0));
        // Each delay setter is called once with an int and once with a boolean. saveDeviceModel
        // stores both forms under separate keys.
        model.setDelayTimes(preferences.getBoolean("isdelaytimes", false));
        model.setDelayMins(preferences.getBoolean("isdelaymins", false));
        model.setChange(preferences.getBoolean("ischange", false));
        model.setIsclose(preferences.getBoolean("isclose",true));
        return model;
    }

    public static void saveDeviceModel(Context context, DeviceModle model) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sen", model.getSensitivity());
        editor.putInt("in", model.getIntensity());
        editor.putInt("delaytimes", model.getDelayTimes());
        editor.putInt("delaymins", model.getDelayMins());
        editor.putBoolean("ischange", model.isChange());
        editor.putBoolean("isdelaymins", model.isDelayMins());
        editor.putBoolean("isdelaytimes", model.isDelayTimes());
        editor.putBoolean("isclose", model.isclose());
        editor.commit();
    }

    /**
     * Touches only ischange, the same key saveDeviceModel writes.
     */
    public static void saveDeviceChange(Context context, boolean change) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ischange", change);
        editor.commit();
    }
    //产品详细的信息，
    public static void saveProductInfor(Context context, String body) {
        // Kept under productdata in NAME, so deletBluetoothDevice removes it too.
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("productdata", body);
        editor.commit();
    }

}
