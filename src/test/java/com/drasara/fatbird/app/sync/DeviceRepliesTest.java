/*
 * Feeds raw reply frames straight into SeacherHelper.broadcastUpdate, with a DataZHQHelper (type
 * 2) or DataDJHelper (type 11) attached and no radio involved, then reads the outcome from the ZHQ
 * preferences, the snore detail DAO and StatisticsDB. Frames are built by hand: ZHQ frames open
 * with 0xA0, DJ frames with 0x1A, byte 1 is the command and, for command 0x24, byte 2 marks start
 * (0x01), records (0x02) or end (0x03) and byte 3 the payload length. A sync test must send the
 * start frame first, because the record times are read against it, and the end frame last, after
 * which the day's statistics are checked.
 */
package com.drasara.fatbird.app.sync;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import appserver.AppServer;
import devicestub.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the sync helpers read the device's replies, fed frame by frame as the radio hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRepliesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestServer.login("13900000009");
    }

    /**
     * The first argument of setAction is passed as 3 for every test; dataHelper is set on the
     * field directly so replies go to the given parser.
     */
    private SeacherHelper helper(int type, DataHelper data) {
        SeacherHelper helper = new SeacherHelper(app).setAction(3, type);
        helper.dataHelper = data;
        return helper;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // The cast keeps only the low 8 bits, so 0xF0 becomes -16 and callers may pass shifted
        // ints without masking them.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static List<SnoreDetails> rows(int type) {
        List<SnoreDetails> rows = new ArrayList<>();
        // Loads every detail row and keeps those of the given type, skipping stop level -2; the
        // asserts index into the result in insertion order.
        for (SnoreDetails d : CurrentApp.daoSession.getSnoreDetailsDao().loadAll()) {
            if (d.getDeviceType() == type && d.getStopLevel() != -2) rows.add(d);
        }
        return rows;
    }

    @Test
    public void deviceInfoProductAndPower() throws Exception {
        SeacherHelper zhq = helper(2, new DataZHQHelper(app));
        // [4-5] firmware, [6-7] hardware, a digit a nibble; [8-15] the id
        zhq.broadcastUpdate(bytes(0xA0, 0x13, 0, 12, 0x10, 0x05, 0x31, 0x10, 0xAB, 0xCD, 0xEF, 0x01, 0x23, 0x45, 0x67, 0x89));
        Deviceinfor info = SharedPreferences_ZHQ.getDeviceInfor(app);
        assertEquals("1.0.0.5", info.getFwversion());
        assertEquals("3.1.1.0", info.getHwversions());
        assertEquals("ABCDEF0123456789", info.getDevice_id());
        // the server's product id for the bound device is kept
        for (int i = 0; i < 500 && SharedPreferences_ZHQ.getDeviceInfor(app).getUp_flag() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.device("ABCDEF0123456789").get("id"), "" + SharedPreferences_ZHQ.getDeviceInfor(app).getProId());

        // product: id is [3] and [4] as decimal text, low 8 bits; the date is [4][5]-[6]-[7]
        zhq.broadcastUpdate(bytes(0xA0, 0x14, 0, 1, 20, 18, 11, 30));
        assertEquals("2018-11-30", SharedPreferences_ZHQ.getDeviceInfor(app).getDevice_date());
        assertEquals("120", app.getSharedPreferences("binddevicezhq", Context.MODE_PRIVATE).getString("productdata", null));
        // a failed product reply changes nothing
        zhq.broadcastUpdate(bytes(0xA0, 0x14, 1, 1, 20, 17, 1, 1));
        assertEquals("2018-11-30", SharedPreferences_ZHQ.getDeviceInfor(app).getDevice_date());

        // battery: [4], unsigned
        zhq.broadcastUpdate(bytes(0xA0, 0x17, 0, 1, 0xF0));
        assertEquals(240, SharedPreferences_ZHQ.getBindDevicePower(app));
    }

    private static byte[] zhqRecord(int flag, Calendar time, int snore, int stop, int bits) {
        // The encoded time fills bytes 4 to 7, high byte first; byte 3 is 13, the count of bytes
        // after it.
        int t = StandInDevice.encodeTime(time.getTimeInMillis());
        // Byte 8 is the flag, 9 the snore byte, 12 the stop level and 16 the bits; the other
        // payload bytes are fixed.
        return bytes(0xA0, 0x24, 0x02, 13, t >>> 24, t >> 16, t >> 8, t, flag, snore, 2, 4, stop, 70, 30, 80, bits);
    }

    @Test
    public void zhqSync() {
        SeacherHelper zhq = helper(2, new DataZHQHelper(app));
        // The start frame: two payload bytes, 0 and 1.
        zhq.broadcastUpdate(bytes(0xA0, 0x24, 0x01, 2, 0, 1));
        Calendar time = Calendar.getInstance();
        time.set(2019, Calendar.SEPTEMBER, 21, 23, 5, 30);
        // valid, a stop level of 9's multiple is an anti-snore; source from bits 5-4
        zhq.broadcastUpdate(zhqRecord(0xA1, time, 50, 18, 0x20));
        time.add(Calendar.HOUR_OF_DAY, 2);
        // before noon: the night before; interval flag with no stop level reads 100
        zhq.broadcastUpdate(zhqRecord(0xA1, time, 50, 0, 0x80));
        time.add(Calendar.MINUTE, 1);
        // static: kept once with its snore byte; another flag is dropped
        zhq.broadcastUpdate(zhqRecord(0xA0, time, 5, 0, 0));
        // The same static record sent twice is kept once.
        zhq.broadcastUpdate(zhqRecord(0xA0, time, 5, 0, 0));
        zhq.broadcastUpdate(zhqRecord(0xA2, time, 5, 0, 0));
        // The end frame, with no payload; the day's statistics are read only after it.
        zhq.broadcastUpdate(bytes(0xA0, 0x24, 0x03, 0));

        List<SnoreDetails> rows = rows(2);
        assertEquals(3, rows.size());
        assertEquals("2019-09-21", rows.get(0).getRecordDate());
        assertEquals(23 * 60 + 5, rows.get(0).getMinute());
        assertEquals(18, rows.get(0).getStopLevel());
        assertEquals(9, rows.get(0).getAnitsnoreSta());
        assertEquals(2, rows.get(0).getSource());
        assertEquals("2019-09-21", rows.get(1).getRecordDate());
        assertEquals("2019-09-22 01:05:30", rows.get(1).getDatadate());
        assertEquals(100, rows.get(1).getStopLevel());
        assertEquals(-1, rows.get(2).getStopLevel());
        assertEquals(5, rows.get(2).getSnore());
        // the day: only the minute with a valid, not flagged record
        assertEquals(1, new StatisticsDB().getStatisticsOfDay("2019-09-21", 2).getSleep_time());
    }

    private static int[] djRecord(long counter, int flag, int b5, int b6, int b7, int b8) {
        // Bytes 0 to 3 are the device counter, high byte first; 4 is the flag, 5 to 8 the given
        // bytes, and the last seven are 0, for 16 in all.
        return new int[]{(int) (counter >> 24), (int) (counter >> 16), (int) (counter >> 8), (int) counter,
                flag, b5, b6, b7, b8, 0, 0, 0, 0, 0, 0, 0};
    }

    private static byte[] djFrame(int[]... records) {
        byte[] f = new byte[4 + 16 * records.length];
        f[0] = 0x1A;
        f[1] = 0x24;
        f[2] = 0x02;
        // With eight records the length is 128, which the byte holds as 0x80.
        f[3] = (byte) (16 * records.length);
        for (int r = 0; r < records.length; r++) {
            // The (byte) cast here also truncates the counter parts that djRecord leaves as wider
            // ints.
            for (int i = 0; i < 16; i++) f[4 + 16 * r + i] = (byte) records[r][i];
        }
        return f;
    }

    @Test
    public void djSync() {
        SeacherHelper dj = helper(11, new DataDJHelper(app));
        long base = 100000;
        long start = new Date().getTime();
        // start: [4-7] the device's seconds counter, paired with the phone's clock
        dj.broadcastUpdate(bytes(0x1A, 0x24, 0x01, 4, 0, 1, 0x86, 0xA0));
        // one record: an hour before the start; source 3, posture 5; interval flag and level 9
        byte[] single = djFrame(djRecord(base - 3600, 0xA1, 70, 5, 0xC5, 0x89));
        dj.broadcastUpdate(single);
        // Sent twice, yet stored once: the total of nine rows is this one plus the eight.
        dj.broadcastUpdate(single);
        // eight records: a level without the flag reads 100; a static normal snore; another static
        int[][] eight = new int[8][];
        eight[0] = djRecord(base - 3590, 0xA1, 70, 5, 0x01, 0x09);
        eight[1] = djRecord(base - 3580, 0xA0, 0x06, 40, 0x42, 0);
        eight[2] = djRecord(base - 3570, 0xA0, 0x03, 0, 0, 0);
        // Records 3 to 7 lie 10 s apart after record 2; record 7's last byte 0x92 sets the flag
        // with level 0x12, which is 18.
        for (int i = 3; i < 8; i++) eight[i] = djRecord(base - 3590 + 10 * i, 0xA1, 30, 2, 0x01, i == 7 ? 0x92 : 0);
        dj.broadcastUpdate(djFrame(eight));
        dj.broadcastUpdate(bytes(0x1A, 0x24, 0x03, 0));

        List<SnoreDetails> rows = rows(11);
        assertEquals(9, rows.size());
        long first = DateUtil.YYYYMMDDhhmmssToDate(rows.get(0).getDatadate());
        // The first row's time must be within 2 s of one hour before the start.
        assertTrue(Math.abs(first - (start - 3600 * 1000)) < 2000);
        Calendar night = Calendar.getInstance();
        night.setTimeInMillis(first);
        // Mirrors the helper's rule that a time before noon belongs to the previous night.
        if (night.get(Calendar.HOUR_OF_DAY) < 12) night.add(Calendar.DAY_OF_MONTH, -1);
        String day = DateUtil.toDateYYYYMMDD(night.getTime());
        assertEquals(day, rows.get(0).getRecordDate());
        assertEquals(9, rows.get(0).getStopLevel());
        assertEquals(9, rows.get(0).getAnitsnoreSta());
        assertEquals(5, rows.get(0).getPosture());
        assertEquals(3, rows.get(0).getSource());
        assertEquals(100, rows.get(1).getStopLevel());
        // Record 1 is static, so its level reads 0, with sound 40 and posture 2 taken from its
        // bytes.
        assertEquals(0, rows.get(2).getStopLevel());
        assertEquals(40, rows.get(2).getSound());
        assertEquals(2, rows.get(2).getPosture());
        assertEquals(-1, rows.get(3).getStopLevel());
        assertEquals(18, rows.get(8).getStopLevel());
        // The end frame must have written a statistics row for that night.
        assertNotNull(new StatisticsDB().getStatisticsOfDay(day, 11));
    }
}
