/*
 * Saves and reads a single string under key "time" in the private "recorder" preferences file;
 * until a value is saved, reading returns an empty string.
 */
package com.drasara.fatbird.app.utils;

import android.content.Context;

public class ShareUtils {
    public static String getLastSyncSnoreMediaDate(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("recorder", Context.MODE_PRIVATE);
        return sp.getString("time", "");
    }

    public static void saveLastSyncSnoreMediaDate(Context context, String time) {
        android.content.SharedPreferences.Editor edt = context.getSharedPreferences("recorder", Context.MODE_PRIVATE).edit();
        edt.putString("time", time);
        edt.commit();
    }
}
