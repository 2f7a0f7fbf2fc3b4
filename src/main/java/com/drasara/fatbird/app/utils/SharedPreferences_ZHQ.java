/*
 * Persists one bound Bluetooth device's state in two private SharedPreferences files whose names
 * SharedPreferences_device repeats and routes type 2 to. The first stores the binding address and
 * name, device details, model settings, a first-sync flag, a one-shot sync id and product data.
 * The second stores battery level and the last sync timestamp. All writes commit synchronously. A
 * non-empty stored address is the only test for being bound, and unbinding clears just the first
 * file.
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

public class SharedPreferences_ZHQ {
    /**
     * Cleared wholesale by deletBluetoothDevice.
     */
    private static final String NAME = "binddevicezhq";
    /**
     * Untouched by deletBluetoothDevice, so battery and last sync time remain after unbinding.
     */
    private static final String NAME_2 = "binddevicezhqsave";

    /**
     * The address written here is the value every binding check reads; saveDeviceInfor does not
     * write it.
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
     * clear() wipes all of NAME, so model settings, device details, isfirstsync, the pending id
     * and productdata revert to their read defaults along with the binding.
     */
    public static void deletBluetoothDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Omits address, name and device_date, which have their own writers, and replaces any pro_id
     * set through saveDeviceInforId.
     */
    public static void saveDeviceInfor(Context context, Deviceinfor deviceinfor) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_id", deviceinfor.getDevice_id());
        editor.putString("device_serial", deviceinfor.getDevice_serial());
        // Leading space in the key is matched exactly by getDeviceInfor; renaming one side alone
        // hides the stored firmware version.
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
     * After this, getIsNoSync returns false until the file is cleared.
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
     * Reads NAME only. Strings default to "" except device_date, which defaults to "--"; ints
     * default to 0 and bindingUpdate to false.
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
     * null means no device is bound; getDeviceInfor reports the same state as an empty mac.
     */
    public static String getBindDeviceAddress(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("address", null);
    }

    /**
     * Both a missing address and an empty one count as unbound.
     */
    public static boolean getIsBindDevice(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("address", null));
    }

    //获取设备电池电量
    public static int getBindDevicePower(Context context) {
        // Returns -1 until saveBluetoothPower has stored a level.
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
     * The "time" written here goes to NAME, while getLastSyncDataTime reads the NAME_2 value set
     * by saveLastSyncData.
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
     * One-shot read: after saveLastSyncDataId(ctx, 12), the first call returns 12 and later calls
     * return -1 until a new id is saved. An empty file yields 0.
     */
    public static synchronized int getLastSyncId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        int id = preferences.getInt("id", 0);

        // Committed before returning, so a second caller, serialized by synchronized, sees -1
        // rather than the same id.
        preferences.edit().putInt("id", -1).commit();
        return id;
    }

    public static String getLastSyncDataTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME_2, Context.MODE_PRIVATE);
        long time = preferences.getLong("time", 0);
        // A never-saved timestamp reads as 0 and gets the placeholder.
        if (time == 0) {
            return "--:--";
        }
        Date date = new Date(time);

        // Built per call with the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //    保存下蓝牙同步的时间
    public static void saveLastSyncData(Context context) {
        // Only this method sets the timestamp that getLastSyncDataTime formats.
        SharedPreferences preferences = context.getSharedPreferences(NAME_2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Fresh defaults: intensity 4, sensitivity 4, delay counts 0, delay and change flags false,
     * isclose true.
     */
    public static DeviceModle getDeviceModel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        DeviceModle model = new DeviceModle();
        model.setIntensity(preferences.getInt("in", 4));
        model.setSensitivity(preferences.getInt("sen", 4));
        model.setDelayTimes(preferences.getInt("delaytimes", 0));
        model.setDelayMins(preferences.getInt("delaymins", 0));
        // The int and boolean forms of each delay value are separate keys, both written by
        // saveDeviceModel.
        model.setDelayTimes(preferences.getBoolean("isdelaytimes", false));
        model.setDelayMins(preferences.getBoolean("isdelaymins", false));
        model.setChange(preferences.getBoolean("ischange", false));
        model.setIsclose(preferences.getBoolean("isclose", true));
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
     * Changes ischange alone; the other model keys keep their values.
     */
    public static void saveDeviceChange(Context context, boolean change) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ischange", change);
        editor.commit();
    }
    //产品详细的信息，
    public static void saveProductInfor(Context context, String body) {
        // Removed along with the binding by deletBluetoothDevice.
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("productdata", body);
        editor.commit();
    }


}
