/*
 * Converts and compares date strings, mostly in yyyy-MM-dd form. Each method parses with a fresh
 * SimpleDateFormat and then shifts, reformats or compares the date. Bad input is reported as null,
 * an empty string or false instead of an exception. SimpleDateFormat parsing is lenient by
 * default, so out-of-range fields roll over into the next month or year rather than fail.
 */
package com.drasara.frame.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tools {

    /**
     * Start of a seven-day span ending on the given day: it steps back 6 days, so day 10 of a
     * month gives day 4, and Calendar.add carries across month and year boundaries.
     */
    public static String getStarDay(String getdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        try {
            Date d = format.parse(getdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, - 6);

            //获取增加后日期
            date = format.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    /**
     * Same day one week earlier (minus 7 days); getAfterDay below is the matching plus 7.
     */
    public static String getBeforeDay(String getdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        try {
            Date d = format.parse(getdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, - 7);

            //获取增加后日期
            date = format.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    public static String getAfterDay(String getdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        try {
            Date d = format.parse(getdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, 7);

            //获取增加后日期
            date = format.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    public static String DateFormatDDMMYYYY(String yyyy_MM_dd) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String time = null;
        try {
            time = outputDateFormat.format(inputDateFormat.parse(yyyy_MM_dd));
        } catch (Exception e) {
            return null;
        }
        return time;
    }

    /**
     * Only year and month are read, and the result is the full US English month name, e.g. month
     * 03 gives March.
     */
    public static String DateFormatMonthName(String yyyy_MM) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMMM", Locale.US);
        String time = null;
        try {
            time = outputDateFormat.format(inputDateFormat.parse(yyyy_MM));
        } catch (Exception e) {
            return null;
        }
        return time;
    }

    /**
     * EE with Locale.ENGLISH gives the abbreviated weekday such as Mon; unlike its neighbours, a
     * parse failure returns an empty string, not null.
     */
    public static String DateFormatDaySimpleName(String yyyy_MM_dd) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("EE",Locale.ENGLISH);
        String time = "";
        try {
            Calendar calendar = Calendar.getInstance();
            time = outputDateFormat.format(inputDateFormat.parse(yyyy_MM_dd));
        } catch (Exception e) {
            return "";
        }
        return time;
    }


    /**
     * Pure string rearrangement with no parsing: the second hyphen-separated field, a dot, then
     * the first, so abcd-ef gives ef.abcd; input without a hyphen leaves one field, and spl[1]
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String DateFormatMMYYYY(String yyyy_MM) {
        String[] spl = yyyy_MM.split("-");
        return (spl[1]+"."+spl[0]);
    }

    public static String DateFormatDDMM(String yyyy_MM_dd) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd.MM");
        String time = null;
        try {
            time = outputDateFormat.format(inputDateFormat.parse(yyyy_MM_dd));
        } catch (Exception e) {
            return null;
        }
        return time;
    }

    /**
     * True only when date2 is strictly later than date1; equal dates or any parse failure give
     * false.
     */
    public static boolean isBigtoday(String date1, String date2) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date fromday = inputDateFormat.parse(date1);
            Date today = inputDateFormat.parse(date2);
            return today.getTime() > fromday.getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the same comparison as isBigtoday, date1 before date2, with false on equal dates or a
     * parse failure.
     */
    public static boolean isSmalltoday(String date1, String date2) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date fromday = inputDateFormat.parse(date1);
            Date today = inputDateFormat.parse(date2);
            return fromday.getTime() < today.getTime();
        } catch (Exception e) {
            return false;
        }
    }

}
