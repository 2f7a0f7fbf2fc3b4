/*
 * Pins down the behaviour of the utilities that the app's other code relies on. The checks cover
 * date keys and the record-time text format, MD5 hex output, the HTTP method chosen for a URL and
 * whether it invalidates the cache, hex and integer reads from device replies, and the packed time
 * in a device record. Each test calls static helpers directly with fixed inputs, so none of them
 * needs Android or a running phone.
 */
package com.drasara.fatbird.utils;

import com.drasara.fatbird.Constants;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.frame.Utils.RequestUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the small utilities that sync, login and the day screens rest on.
 */
public class UtilRulesTest {

    @Test
    public void dateKeysAndRecordTimes() {
        Date date = DateUtil.toDate("2019-03-01");
        // a night sample before noon belongs to the evening before, across a month end
        assertEquals("2019-02-28", DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(date, -1)));
        Calendar calendar = DateUtil.getCalendarDate("2019-09-21");
        // Calendar months count from zero, so September is 8.
        assertEquals(8, calendar.get(Calendar.MONTH));
        assertEquals("2019-09", DateUtil.getYYYYMM(calendar));
        // Text that cannot be parsed gives null rather than an exception.
        assertNull(DateUtil.toDate("not a date"));
        // the record time format reads back to the same instant
        calendar.set(2019, 8, 21, 23, 45, 7);
        String time = DateUtil.toDateYYYYMMDDhhmmss(calendar.getTime());
        assertEquals("2019-09-21 23:45:07", time);
        // Compared in whole seconds, since the text format carries no milliseconds.
        assertEquals(calendar.getTimeInMillis() / 1000, DateUtil.YYYYMMDDhhmmssToDate(time) / 1000);
        // An unparsable time gives 0.
        assertEquals(0, DateUtil.YYYYMMDDhhmmssToDate("bad"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // These are the fixed digests of "" and "abc", so the output must be lowercase and keep
        // leading zeros in every byte.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5andKL.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5andKL.md5("abc"));
    }

    @Test
    public void serverEndpointsArePostedOtherAddressesFetched() {
        assertEquals("POST", RequestUtils.getMethod(Constants.UrlPost.URL_KEY_LOGIN));
        assertEquals("GET", RequestUtils.getMethod("https://api.weixin.qq.com/sns/userinfo?openid=1"));
        assertTrue(RequestUtils.invalidatesCache("POST"));
        assertFalse(RequestUtils.invalidatesCache("GET"));
    }

    @Test
    public void deviceBytes() {
        byte[] reply = {(byte) 0xA0, 0x13, 0, 12, 0x11, 0x02, (byte) 0xFF, (byte) 0xFE};
        // Bytes 4 and 5 are 0x11 and 0x02, and the zero padding turns them into "11" and "02".
        assertEquals("1102", ByteDataConvertUtil.to16String(reply, 4, 2));
        // Bytes 0xFF and 0xFE are read big-endian and unsigned, giving 65534 rather than a
        // negative number.
        assertEquals(0xFFFE, ByteDataConvertUtil.BinToInt(reply, 6, 2));
        assertEquals("A0130", ByteDataConvertUtil.bytesToHexString(reply).substring(0, 5));
    }

    @Test
    public void recordTimeFromDeviceBytes() {
        // 2019-09-22 03:04:05 packed as year-2000(6) month(4) day(5) hour(5) minute(6) second(6)
        int packed = (19 << 26) | (9 << 22) | (22 << 17) | (3 << 12) | (4 << 6) | 5;
        // The packed time is split big-endian over bytes 4 to 7, and >>> keeps the sign bit out of
        // the top byte.
        byte[] record = {(byte) 0xA0, 0x24, 0x02, 13, (byte) (packed >>> 24), (byte) (packed >> 16), (byte) (packed >> 8), (byte) packed};
        Date date = FlyUtil.convertDateByByte(record);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(2019, calendar.get(Calendar.YEAR));
        assertEquals(8, calendar.get(Calendar.MONTH));
        assertEquals(22, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, calendar.get(Calendar.SECOND));
        // The result is minutes past midnight, so 03:04 gives 184.
        assertEquals(3 * 60 + 4, FlyUtil.getMinuteByDate(date));
    }
}
