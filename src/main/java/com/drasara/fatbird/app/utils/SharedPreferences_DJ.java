/*
 * Keeps the bound Bluetooth device's identity, details, settings and sync markers in two private
 * preference files. NAME holds most keys, and NAME_2 holds the battery level and the last sync
 * time. Each save opens an editor and commits synchronously, and each getter supplies a default
 * for a missing key. Binding status depends only on whether "address" holds a non-empty string.
 * deletBluetoothDevice clears all of NAME, which unbinds the device and also drops settings, the
 * sync id and product data, but it leaves NAME_2 untouched.
 */
package com.drasara.fatbird.app.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.DeviceModle_DJ;
import com.drasara.fatbird.entity.Deviceinfor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferences_DJ {
    public static final String NAME = "binddevicedj";
    public static final String NAME_2 = "binddevicedjsave";

    /**
     * 保存设备信息
     */
    public static void saveBluetoothDevice(Context context, BluetoothDevice binderBluetooth) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putString("address", binderBluetooth.getAddress());

        edt.putString("name", binderBluetooth.getName());
        edt.commit();
    }

    public static void saveBluetoothDeviceMac(Context context, String mac) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putString("address", mac);
        edt.commit();
    }

    public static void saveBluetoothName(Context context, String name) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();

        edt.putString("name", name);
        edt.commit();
    }

    /**
     * 删除设备
     */
    public static void deletBluetoothDevice(Context context) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        // clear removes every key in NAME, not only "address" and "name".
        edt.clear();
        edt.commit();
    }


    /**
     * 保存设备信息
     */
    public static void saveDeviceInfor(Context context, Deviceinfor deviceinfor) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putString("device_id", deviceinfor.getDevice_id());
        edt.putString("device_serial", deviceinfor.getDevice_serial());
        // The key has a leading space, and getDeviceInfor reads the same spelling, so the two must
        // change together.
        edt.putString(" fwversion", deviceinfor.getFwversion());
        edt.putString("hwversions", deviceinfor.getHwversions());
        edt.putBoolean("bindingUpdate", deviceinfor.getBindingUpdate());
        edt.putInt("up_flag", deviceinfor.getUp_flag());
        edt.putInt("pro_id", deviceinfor.getProId());
        edt.commit();
    }


    public static void saveDeviceInforofDate(Context context, String date) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putString("device_date", date);
        edt.commit();
    }

    /**
     * getIsNoSync returns true until this is called or until NAME is cleared.
     */
    public static void saveIsNoSync(Context context) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putBoolean("isfirstsync", false);
        edt.commit();
    }

    public static boolean getIsNoSync(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("isfirstsync", true);
    }

    /**
     * 保存device id
     */
    public static void saveDeviceInforId(Context context, int device_id) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putInt("pro_id", device_id);
        edt.commit();
    }

    /**
     * 获取设备
     */
    public static Deviceinfor getDeviceInfor(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Deviceinfor deviceinfor = new Deviceinfor();
        deviceinfor.setDevice_id(sp.getString("device_id", ""));
        // The date defaults to "--" when none has been saved.
        deviceinfor.setDevice_date(sp.getString("device_date", "--"));
        deviceinfor.setDevice_serial(sp.getString("device_serial", ""));
        deviceinfor.setMac(sp.getString("address", ""));
        deviceinfor.setName(sp.getString("name",""));
        deviceinfor.setFwversion(sp.getString(" fwversion", ""));
        deviceinfor.setHwversions(sp.getString("hwversions", ""));
        deviceinfor.setBindingUpdate(sp.getBoolean("bindingUpdate",false));
        deviceinfor.setProId(sp.getInt("pro_id", 0));
        deviceinfor.setUp_flag(sp.getInt("up_flag", 0));
        return deviceinfor;
    }

    public static String getBindDeviceAddress(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Unlike the other getters, this returns null when no device is bound.
        final String bindedAddress = sp.getString("address", null);

        return bindedAddress;
    }

    public static boolean getIsBindDevice(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        final String bindedAddress = sp.getString("address", null);
        // TextUtils.isEmpty treats null and "" the same, so either one counts as unbound.
        if (TextUtils.isEmpty(bindedAddress)) {
            return false;
        }

        return true;
    }


    public static int getBindDevicePower(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(NAME_2, Context.MODE_PRIVATE);
        // Returns -1 when no battery level has been saved.
        return sp.getInt("power", -1);
    }


    public static void saveBluetoothPower(Context context, int power) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME_2, Context.MODE_PRIVATE).edit();
        edt.putInt("power", power);
        edt.commit();
    }

    /**
     * 最后一组数据的同步是id
     */
    public static void saveLastSyncDataId(Context context, int id) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putInt("id", id);
        edt.putLong("time", System.currentTimeMillis());
        edt.commit();
    }

    /**
     * Reads the saved id and consumes it: it returns the stored value (0 if none) and overwrites
     * it with -1. A second call therefore returns -1 until saveLastSyncDataId runs again. The
     * synchronized modifier makes the read and the overwrite one step for callers of this method.
     */
    public static synchronized int getLastSyncId(Context context) {
        android.content.SharedPreferences mp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        int id = mp.getInt("id", 0);
        mp.edit().putInt("id", -1).commit();
        return id;
    }

    public static String getLastSyncDataTime(Context context) {
        android.content.SharedPreferences mp = context.getSharedPreferences(NAME_2, Context.MODE_PRIVATE);
        long time = mp.getLong("time", 0);
        // A value of 0 means no sync has been recorded and is shown as "--:--". Otherwise the
        // local time is formatted as "yyyy-MM-dd HH:mm".
        if (time == 0) {
            return "--:--";
        }
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }


    public static void saveLastSyncData(Context context) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME_2, Context.MODE_PRIVATE).edit();
        edt.putLong("time", System.currentTimeMillis());
        edt.commit();
    }

    /**
     * Returns a DeviceModle_DJ. Intensity and sensitivity default to 2, the delay counts to 0, the
     * flags to false and isclose to true. setDelayTimes and setDelayMins are each called twice,
     * once with the int count and once with the boolean flag overload.
     */
    public static DeviceModle getDeviceModel(Context context) {

        android.content.SharedPreferences mp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        DeviceModle deviceModle = new DeviceModle_DJ();
        deviceModle.setIntensity(mp.getInt("in", 2));
        deviceModle.setSensitivity(mp.getInt("sen", 2));
        deviceModle.setDelayTimes(mp.getInt("delaytimes", 0));
        deviceModle.setDelayMins(mp.getInt("delaymins", 0));
        deviceModle.setDelayTimes(mp.getBoolean("isdelaytimes", false));
        deviceModle.setDelayMins(mp.getBoolean("isdelaymins", false));
        deviceModle.setChange(mp.getBoolean("ischange", false));
        deviceModle.setIsclose(mp.getBoolean("isclose", true));
        return deviceModle;
    }

    /**
     * These keys must match the ones getDeviceModel reads, for example "sen" for sensitivity and
     * "in" for intensity.
     */
    public static void saveDeviceModel(Context context, DeviceModle deviceModle) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putInt("sen", deviceModle.getSensitivity());
        edt.putInt("in", deviceModle.getIntensity());
        edt.putInt("delaytimes", deviceModle.getDelayTimes());
        edt.putInt("delaymins", deviceModle.getDelayMins());
        edt.putBoolean("ischange", deviceModle.isChange());
        edt.putBoolean("isdelaymins", deviceModle.isDelayMins());
        edt.putBoolean("isdelaytimes", deviceModle.isDelayTimes());
        edt.putBoolean("isclose", deviceModle.isclose());
        edt.commit();
    }

    /**
     * Updates only "ischange" and leaves the other model settings as they are.
     */
    public static void saveDeviceChange(Context context, boolean isChange) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        edt.putBoolean("ischange", isChange);
        edt.commit();
    }

    /**
     * Stored in NAME, so deletBluetoothDevice removes it as well.
     */
    public static void saveProductInfor(Context context, String productInfor) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();

        edt.putString("productdata", productInfor).commit();
    }



}
