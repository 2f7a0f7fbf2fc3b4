/*
 * Formats and parses the app's date strings: day keys, record times and compact file-name stamps.
 * Every call builds a fresh SimpleDateFormat with Locale.US, so no formatter instance is shared
 * between calls or threads. Parsing methods swallow bad input and return a fallback instead of
 * throwing. The current month and week come back as integers built the same way as the SQLite
 * strftime results they are matched against.
 */
package com.drasara.fatbird.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。日期键为 yyyy-MM-dd，记录时间为 yyyy-MM-dd HH:mm:ss（SQLite DATETIME 能解析的格式）。
 */
public class DateUtil {

    private static final String YMD = "yyyy-MM-dd";
    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String YMDHMS2 = "yyyyMMddHHmmss";

    /**
     * Locale.US keeps the digits ASCII whatever the device language; a new instance per call
     * avoids sharing SimpleDateFormat's mutable state.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * 标题上的年月，如 "2019-09"
     */
    public static SimpleDateFormat getYYYYMM(Context context) {
        // The context argument is not read; the pattern is fixed.
        return format("yyyy-MM");
    }

    /**
     * 标题上的月日，如 "09-21"
     */
    public static SimpleDateFormat getMMDD(Context context) {
        return format("MM-dd");
    }

    public static String getYYYYMM(Calendar calendar) {
        return format("yyyy-MM").format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd" 转 Calendar；无法解析时为当前时间
     */
    public static Calendar getCalendarDate(String date) {
        Calendar calendar = Calendar.getInstance();
        Date d = toDate(date);
        if (d != null) {
            calendar.setTime(d);
        }
        return calendar;
    }

    /**
     * "yyyy-MM-dd" 转 Date；无法解析时为 null
     */
    public static Date toDate(String date) {
        try {
            return format(YMD).parse(date);
        } catch (ParseException | NullPointerException e) {
            // Catching NullPointerException turns a null input into null instead of a crash.
            return null;
        }
    }

    public static String toDateYYYYMMDD(Date date) {
        return format(YMD).format(date);
    }

    public static String toDateYYYYMMDDhhmmss(Date date) {
        return format(YMDHMS).format(date);
    }

    public static String toDateYYYYMMDDhhmmss2(Date date) {
        return format(YMDHMS2).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒；无法解析时为 0
     */
    public static long YYYYMMDDhhmmssToDate(String date) {
        try {
            return format(YMDHMS).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static Date dateAddDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls month and year over: adding 1 to 2019-12-31 gives 2020-01-01, and a
        // negative day count goes back.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static String getCurrentDateymd() {
        return toDateYYYYMMDD(new Date());
    }

    public static String getCurrentDateymdhms() {
        return toDateYYYYMMDDhhmmss(new Date());
    }

    /**
     * 当前月，yyyyMM，与 SQLite strftime('%Y%m') 相同
     */
    public static int getCurrentMonth() {
        // The yyyyMM text read as a number, e.g. September 2019 becomes 201909.
        return Integer.parseInt(format("yyyyMM").format(new Date()));
    }

    /**
     * 当前周，与 SQLite strftime('%Y%W') 相同：周一开始，年内第一个周一之前为第 00 周
     */
    public static int getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR) - 1;
        // Days since Monday: DAY_OF_WEEK runs Sunday=1 to Saturday=7, so Monday (2) maps to 0 and
        // Sunday (1) maps to 6.
        int mondayBased = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Counts Mondays up to today: if January 1 is a Tuesday, day 0 with offset 1 gives
        // (0+7-1)/7 = 0, and Monday January 7 gives (6+7-0)/7 = 1.
        int week = (dayOfYear + 7 - mondayBased) / 7;
        // Year times 100 plus week, so week 1 of 2019 becomes 201901.
        return calendar.get(Calendar.YEAR) * 100 + week;
    }

    /**
     * 文件名用的时间，yyyyMMddHHmmss
     */
    public static String getDatatime() {
        return toDateYYYYMMDDhhmmss2(new Date());
    }
}
