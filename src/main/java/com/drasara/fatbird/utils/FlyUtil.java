/*
 * Decodes the packed record time in bytes 4-7 of a device record into a Date, and reduces a Date
 * to its minute of the day.
 */
package com.drasara.fatbird.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 止鼾器记录时间：第 4-7 字节为大端 32 位，
 * 年-2000(6 位) 月(4) 日(5) 时(5) 分(6) 秒(6)
 */
public class FlyUtil {

    public static Date convertDateByByte(byte[] data) {
        int time = ByteDataConvertUtil.BinToInt(data, 4, 4);
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds, which the six-argument set() leaves untouched.
        calendar.clear();
        // The month field holds 1-12 but Calendar months start at 0, hence the -1.
        calendar.set(2000 + ((time >>> 26) & 0x3f), ((time >> 22) & 0x0f) - 1, (time >> 17) & 0x1f,
                (time >> 12) & 0x1f, (time >> 6) & 0x3f, time & 0x3f);
        return calendar.getTime();
    }

    /**
     * 一天中的分钟，0-1439
     */
    public static int getMinuteByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
