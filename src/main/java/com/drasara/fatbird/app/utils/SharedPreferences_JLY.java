/*
 * Keeps sleep-alarm and recording settings in one private SharedPreferences file and decides
 * whether the alarm should fire right now. The alarm is a minute-of-day number plus a string of
 * seven comma-separated day flags: saveSleepSetting writes both, and getIsAlarmTime compares them
 * with the current clock. Record settings pair two stored values with the live size of the audio
 * directory, which clearFile empties without touching stored settings. A first-use flag and a last
 * snore media sync date share the same file.
 */
package com.drasara.fatbird.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasara.fatbird.entity.RecordSetting;
import com.drasara.fatbird.entity.SleepSetting;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.Utils.SDCardUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class SharedPreferences_JLY {
    // 睡眠设置
    private static final String NAME = "recorder";

    public static void saveSleepSetting(Context context,
                                        SleepSetting sleepSetting) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isOpen", sleepSetting.isOpen());
        editor.putString("Ringtone", sleepSetting.getRingtone());
        editor.putInt("volume", sleepSetting.getVolume());
        editor.putInt("alarmtime", sleepSetting.getAlarmTime());
        editor.putString("days", sleepSetting.getDays());
        editor.putBoolean("isAwaken", sleepSetting.isAwaken());
        editor.putBoolean("isvibration", sleepSetting.isVibration());
        editor.putBoolean("isCycle", sleepSetting.isCycle());
        editor.commit();
    }

    public static SleepSetting getSleepSetting(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        SleepSetting sleepSetting = new SleepSetting();
        // Minutes after midnight, matching the hour*60+minute used in getIsAlarmTime; the default
        // 480 is 8*60, that is 08:00.
        sleepSetting.setAlarmTime(preferences.getInt("alarmtime", 480));
        sleepSetting.setVolume(preferences.getInt("volume", 50));
        sleepSetting.setOpen(preferences.getBoolean("isOpen", false));
        sleepSetting.setAwaken(preferences.getBoolean("isAwaken", false));
        sleepSetting.setVibration(preferences.getBoolean("isvibration", false));
        sleepSetting.setRingtone(preferences.getString("Ringtone", null));
        sleepSetting.setCycle(preferences.getBoolean("isCycle", true));
        // Seven flags, Monday first and Sunday last, where "1" enables a day; the default enables
        // all seven.
        sleepSetting.setDays(preferences.getString("days","1,1,1,1,1,1,1"));
        return sleepSetting;
    }


    //    智能闹钟
    public static boolean getIsAlarmTime(Context context){
        // The locale changes week conventions only; hour and minute still come from the default
        // time zone.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        // Example: 07:30 gives 7*60+30 = 450, which matches a stored alarmtime of 450.
        int nowTime = mHour * 60 + mMinute;
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        boolean isOpen = preferences.getBoolean("isOpen", false);
        if (!isOpen){
            return false;
        }

//        判断今天是否设置了此设置
        String date = preferences.getString("days","1,1,1,1,1,1,1");
        // Monday to Saturday read indexes 0 to 5 directly, so the string needs at least six
        // entries. Sunday reads the last entry, index 6 for a full string.
        String[] dates = date.split(",");
        int day = 0;
        // DAY_OF_WEEK numbers start at Sunday, so each day is mapped to its Monday-first index
        // explicitly.
        int dateTime = c.get(Calendar.DAY_OF_WEEK);
        switch (dateTime) {
            case Calendar.MONDAY:
                if (dates[0].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.TUESDAY:
                if (dates[1].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.WEDNESDAY:
                if (dates[2].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.THURSDAY:
                if (dates[3].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.FRIDAY:
                if (dates[4].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.SATURDAY:
                if (dates[5].equals("1")) {
                    day = 1;
                }
                break;
            case Calendar.SUNDAY:
                if (dates[dates.length - 1].equals("1")) {
                    day = 1;
                }
                break;
        }
        if (day == 0){
            return false;
        }
        int time = preferences.getInt("alarmtime", 480);
        // Exact equality holds only during the matching minute, so a caller has to check at least
        // once a minute or the alarm is missed.
        return time == nowTime;
    }

//    判断是否设置过智能闹钟
    public static boolean IsFirstUsed(Context context) {
        // Stays true until setFirstUsed runs; nothing in this class sets it back.
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean("isfirst", true);
    }
//    设置已经设置过智能闹钟了
    public static void setFirstUsed(Context context){
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isfirst",false).commit();
    }


    public static void saveRecordSetting(Context context,
                                         RecordSetting recordSetting) {
        SharedPreferences preferences = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isautosync", recordSetting.isAutoSync());
        editor.putInt("storage", recordSetting.getStorage());
        editor.commit();
    }

    /**
     * Storage defaults to 2 and auto-sync to false. Size is not stored; it is measured on every
     * call.
     */
    public static RecordSetting getRecordSetting(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        RecordSetting recordSetting = new RecordSetting();
        recordSetting.setAutoSync(preferences.getBoolean("isautosync", false));
        recordSetting.setStorage(preferences.getInt("storage", 2));
        recordSetting.setSize(getSize(context));
        return recordSetting;
    }

    public static int getSize(Context context) {
        File file = new File(FileUtils.getAudioPath(context));
        // The directory size is narrowed to int, so totals beyond int range do not survive the
        // cast.
        return (int) SDCardUtils.getDirSize(file);
    }

    /**
     * Deletes the recorded audio files but keeps the stored record settings; only the size
     * reported by getRecordSetting changes.
     */
    public static void clearFile(Context context) {
        File file = new File(FileUtils.getAudioPath(context));
        SDCardUtils.deleteAllFilesOfDir(file);
    }

    /**
     * A plain string under "time", with "" when nothing has been saved; it is unrelated to the
     * long "time" in the device preference files.
     */
    public static String getLastSyncSnoreMediaDate(Context context){
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString("time", "");
    }

    public static void saveLastSyncSnoreMediaDate(Context context, String date){
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("time", date);
        editor.commit();
    }
}
