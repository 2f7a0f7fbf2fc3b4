/*
 * Routes battery, binding and last-sync queries by a numeric device type: 2 goes to
 * SharedPreferences_ZHQ, 10 to SharedPreferences_HSBL and 11 to SharedPreferences_DJ. When more
 * than one device reports a binding, checks run in that order, so ZHQ wins. Other codes get fixed
 * fallback values instead of errors.
 */
package com.drasara.fatbird.app.utils;

import android.content.Context;

import com.drasara.fatbird.db.SnoreDetailsDB;

public class SharedPreferences_device {

    /**
     * These equal the private file names in SharedPreferences_ZHQ; changing one side without the
     * other makes them refer to different files.
     */
    public static final String NAME = "binddevicezhq";
    public static final String NAME_2 = "binddevicezhqsave";

    /**
     * @param type device type: 2 = ZHQ, 10 = HSBL, 11 = DJ
     */
    public static int getBindDevicePower(Context context, int type) {
        // An unknown type returns -1, the same as a device with no saved level.
        if (2 == type) {
            return SharedPreferences_ZHQ.getBindDevicePower(context);
        } else if (10 == type) {
            return SharedPreferences_HSBL.getBindDevicePower(context);
        } else if (11 == type) {
            return SharedPreferences_DJ.getBindDevicePower(context);
        } else {
            return -1;
        }
    }

    /**
     * Returns 2 both when ZHQ is bound and when nothing is bound, so the result alone cannot show
     * whether any device is bound.
     */
    public static int getDefuatBindDeviceType(Context context) {
        if (SharedPreferences_ZHQ.getIsBindDevice(context)) {
            return 2;
        }
        if (SharedPreferences_HSBL.getIsBindDevice(context)) {
            return 10;
        }
        if (SharedPreferences_DJ.getIsBindDevice(context)) {
            return 11;
        }
        return 2;
    }

    public static int getBindDeviceType(Context context) {
        if (SharedPreferences_ZHQ.getIsBindDevice(context)) {
            return 2;
        }

        if (SharedPreferences_HSBL.getIsBindDevice(context)) {
            return 10;
        }

        if (SharedPreferences_DJ.getIsBindDevice(context)) {
            return 11;
        }

        // With nothing bound, this falls back to the last device type from SnoreDetailsDB. A -1
        // from the database is replaced by 2, so this method returns -1 only when the lookup
        // throws.
        int lastDeviceType;
        try {
            lastDeviceType = new SnoreDetailsDB().getLastDeviceType();
        } catch (Exception e) {
            return -1;
        }

        if (lastDeviceType == -1) {
            lastDeviceType = 2;
        }

        return lastDeviceType;
    }

    public static boolean getIsBindDevice(Context context, int type) {
        if (2 == type) {
            return SharedPreferences_ZHQ.getIsBindDevice(context);
        } else if (10 == type) {
            return SharedPreferences_HSBL.getIsBindDevice(context);
        } else if (11 == type) {
            return SharedPreferences_DJ.getIsBindDevice(context);
        } else {
            return false;
        }
    }

    public static String getLastSyncDataTime(Context context, int type) {
        if (2 == type) {
            return SharedPreferences_ZHQ.getLastSyncDataTime(context);
        } else if (10 == type) {
            return SharedPreferences_HSBL.getLastSyncDataTime(context);
        } else if (11 == type) {
            return SharedPreferences_DJ.getLastSyncDataTime(context);
        } else {
            // An unknown type gives "", not the "--:--" the per-device classes return when no sync
            // time is stored.
            return "";
        }
    }


}
