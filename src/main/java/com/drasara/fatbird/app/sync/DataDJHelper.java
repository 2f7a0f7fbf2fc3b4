/*
 * Decodes snore records received during a Bluetooth sync for device type 11, turns the device's
 * second counters into wall-clock times, stores each record as a SnoreDetails row, and later
 * rebuilds a day's Statistics row from those rows. saveSyncStart must run first: it reads the
 * device's base second count and captures the current time in calendar. saveSnore16 shifts
 * calendar for each record and then restores it. saveSycning skips commands already stored and
 * calls saveSnore, which dispatches on data[3] to the 16-byte decoder or the 128-byte splitter.
 * The remaining overrides forward device settings to SharedPreferences_DJ.
 */
package com.drasara.fatbird.app.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.ByteDataConvertUtil;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.utils.FlyUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataDJHelper extends DataHelper {

    //总秒数
    private int lastDateSecond;
    //上一个数据的recorddate
    private String oldRecordDate = "";
    //是否是第一条数据
    private boolean isfirstdate = false;

    /**
     * Sync start time; it is null until saveSyncStart runs, so a record decoded earlier throws
     * inside saveSnore's catch.
     */
    private Calendar calendar;

    /**
     * Header put in front of each 16-byte chunk by saveSnore128, so the chunk's fields land at the
     * offsets saveSnore16 reads (seconds at 4..7, flag at 8).
     */
    byte[] bytes = {0x1A, 0x24, 0x02, 0x10};

    public DataDJHelper(Context context) {
        super(context);
    }

    @Override
    public void saveSycnEnd(String cmd, byte[] data) {
        super.saveSycnEnd(cmd, data);
    }

    @Override
    protected void saveSycning(String cmd, byte[] data) {
        // A command already stored is skipped, so a resent record is not saved twice.
        if (!isExist(cmd)) {
            saveSnore(cmd, data, true);
        }
    }

    @Override
    protected void setLastDate(String cmd, byte[] data) {
        try {
            // Steps back from now by lastDateSecond to the device's base time; a time before noon
            // (minute < 720) belongs to the previous night, e.g. 03:10 is minute 190, so lastdate
            // becomes the day before.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, -lastDateSecond);
            int minute = FlyUtil.getMinuteByDate(calendar.getTime());
            if (minute < 720) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            lastdate = DateUtil.toDateYYYYMMDD(calendar.getTime());
            PrintLog.getInstance().printLog(mContext, "setLastDate=" + lastdate + " cmd=" + cmd);
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog.getInstance().printLog(mContext, "date error : lastdate=" + lastdate + " cmd=" + cmd);
        }
    }

    @Override
    public void saveSyncStart(String cmd, byte[] data) {
        super.saveSyncStart(cmd, data);
        // The four bytes are read big-endian as hex, e.g. 00 00 0E 10 gives 3600; parseInt rejects
        // anything above 7FFFFFFF and the exception reaches the caller here.
        lastDateSecond = Integer.parseInt(ByteDataConvertUtil.bytesToHexString(new byte[]{data[4], data[5], data[6], data[7]}), 16);
        // Reference time that saveSnore16 offsets from; it must be set before any record is
        // decoded.
        calendar = Calendar.getInstance();
    }

    protected void saveSnore16(String cmd, byte[] data, boolean isSync) {
        SnoreDetails snoreDetails = new SnoreDetails();
        snoreDetails.setUserid((int) CurrentApp.user.getId());//归属用户
        int dataSecond = Integer.parseInt(ByteDataConvertUtil.bytesToHexString(new byte[]{data[4], data[5], data[6], data[7]}), 16);

        // Record time = sync time − (lastDateSecond − dataSecond): with 3600 and 600 the record
        // lies 3000 s before the sync, and the reverse add below puts calendar back at the sync
        // time for the next record.
        calendar.add(Calendar.SECOND, dataSecond - lastDateSecond);
        Date date = calendar.getTime();
        Log.i(TAG, sdf.format(date));
        snoreDetails.setDatadate(DateUtil.toDateYYYYMMDDhhmmss(date));
        String recorddate = DateUtil.toDateYYYYMMDD(date);
        // Minute of the day; before noon the record is filed under the previous date, e.g. 01:30
        // is minute 90 and goes to yesterday.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (minute < 720) {
            recorddate = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(date, -1));
        }
        calendar.add(Calendar.SECOND, lastDateSecond - dataSecond);
        snoreDetails.setRecordDate(recorddate);
        //第一条数据
        if (isfirstdate || !recorddate.equals(oldRecordDate)) {
            //该cmd放第一条数据中
            String basetime = String.format("%X", lastDateSecond);
            String lastdate = DateUtil.toDateYYYYMMDDhhmmss2(calendar.getTime());
            // The first record of each record date carries the base counter in hex and the sync
            // time, e.g. 3600 gives cmd-[E10]-[...]; calendar has already been shifted back, so
            // the time is the sync time.
            String firstCmd = String.format(cmd + "-[%s]-[%s]", basetime, lastdate);
            snoreDetails.setCmdstr(firstCmd);
            Log.i(TAG, "firstCmd:" + snoreDetails.getCmdstr());
            isfirstdate = false;
        } else {
            //不是第一条数据
            snoreDetails.setCmdstr(cmd);//打鼾命令段
        }
        // Remembered so that only a change of record date triggers the annotated command.
        oldRecordDate = recorddate;
        snoreDetails.setMinute(minute);//该时分
        snoreDetails.setClientype(1);
        snoreDetails.setUpflag(0);//未上传
        snoreDetails.setProid(proId);
        snoreDetails.setDeviceid(deviceId);
        snoreDetails.setDeviceType(getDeviceType());
        int delayState = getDeviceModel(mContext).getDelayTimes();
        // A delay value of -1 is stored as 0.
        snoreDetails.setDelayState(delayState == -1 ? 0 : delayState);


        int dymicFlag = data[8] & 0xff;
        if (dymicFlag == 0xa1) {//动态数据
            snoreDetails.setSound(data[9] & 0xff);//噪幅
            snoreDetails.setGsensor(data[10] & 0xff);//体动
            // The byte becomes an 8-character bit string: the last three characters give posture
            // and the first two give source, e.g. 0xC5 = 11000101 gives posture 5 and source 3.
            String posture = byte2binrayString(data[11]);
            snoreDetails.setPosture(Integer.valueOf(posture.substring(5, 8), 2));//姿势
            snoreDetails.setSource(Integer.valueOf(posture.substring(0, 2), 2));//打鼾概率
            String sotp = byte2binrayString(data[12]);
            // The first character is stopAction; binray2int also drops the first of the remaining
            // seven characters, so only the low six bits form the level. For example, 0x0A gives
            // level 10 with action 0, which then becomes 100.
            int stopAction = Integer.valueOf(sotp.substring(0, 1));//平均速度(有间隔:1/有鼾声:0)
            int stopLevel = binray2int(sotp.substring(1));
            if (stopLevel != 0 && stopAction == 0) {
                stopLevel = 100;//鼾声加间隔
            }
            snoreDetails.setStopLevel(stopLevel);//呼吸事件级别
            // A level forced to 100 is a multiple of neither 6 nor 9, so it never sets
            // AnitsnoreSta.
            if (getDeviceType() == 10) {
                if (stopLevel > 0 && (stopLevel % 6) == 0) {
                    snoreDetails.setAnitsnoreSta(6);
                }
            } else {
                if (stopLevel > 0 && (stopLevel % 9) == 0) {
                    snoreDetails.setAnitsnoreSta(9);//神药：9 非神药 ：6
                }
            }
        } else if (dymicFlag == 0xa0) {//静态数据
            // Any other value in data[9] stores stopLevel -1, which saveDay1 skips along with 0.
            if (data[9] == 0x06) {//正常鼾声
                snoreDetails.setSound(data[10] & 0xff);//噪幅
                String posture = byte2binrayString(data[11]);
                snoreDetails.setPosture(Integer.valueOf(posture.substring(5, 8), 2));//姿势
                snoreDetails.setSource(Integer.valueOf(posture.substring(0, 2), 2));//打鼾概率
                snoreDetails.setStopLevel(0);//呼吸事件级别
            } else {
                snoreDetails.setStopLevel(-1);//呼吸事件级别
            }
            // Not masked with 0xff, so the byte's sign is kept.
            snoreDetails.setSnore(data[9]);//鼾声BPH
        } else {
            // An unknown flag is only logged; the record is still saved below with its time fields
            // alone.
            PrintLog.getInstance().printlnLog(mContext, "flag error=" + (data[8] & 0xff));
        }
        if (sddb == null) {
            sddb = new SnoreDetailsDB();
        }
        sddb.saveSnoreDatetail(snoreDetails);
    }

    protected void saveSnore128(String cmd, byte[] data, boolean isSync) {
        //每16字节拆成一条记录保存
        for (int start = 4; start * 2 < cmd.length(); ) {
            int end = start + 16;
            // The end is clipped to cmd's byte length for the string, while copyOfRange pads data1
            // with zeros past the end of data.
            String cmdSnore16 = cmd.substring(start * 2, (end > cmd.length() / 2 ? cmd.length() / 2 : end) * 2);
            byte[] data1 = Arrays.copyOfRange(data, start, end);
            byte[] data2 = addArrays(bytes, 0, data1, 0, data1.length);
            // Each chunk is saved as its own 16-byte record under the fixed command prefix.
            saveSnore16("A0240210" + cmdSnore16, data2, isSync);
            start = end;
        }
    }

    /**
     * 合并到新的字节数组并且从指定位置开始合并
     *
     * @param array1   待合并的字节数组1
     * @param start1   从哪个位置开始合并
     * @param array2   待合并的字节数组2
     * @param start2   从哪个位置开始合并
     * @param datalen2 合并多少数据
     * @return byte[]
     */
    public static byte[] addArrays(byte[] array1, int start1, byte[] array2, int start2, int datalen2) {
        // The length is always array1.length + array2.length, whatever datalen2 is; bytes not
        // copied stay 0.
        byte[] newbt = new byte[array1.length + array2.length];
        for (int i = 0; i < array1.length; i++) {
            newbt[start1 + i] = array1[i];
        }
        for (int i = 0; i < datalen2; i++) {
            newbt[array1.length + start1 + i] = array2[start2 + i];
        }
        return newbt;
    }

    @Override
    public void saveDay1(String recordDate, int minuteRange) {
        if (statisticsDB == null) {
            statisticsDB = new StatisticsDB();
        }
        // Existing day row for this device type; without it nothing is written.
        Statistics statistics = statisticsDB.getStatistics(recordDate, getDeviceType());
        if (statistics == null) {
            PrintLog.getInstance().printlnLog(mContext, "insert statistics table size " + recordDate + ": data is null");
            return;
        }
        statistics.setSleep_mark(minuteRange);
        SnoreDetailsDB snoreDetailsDB = new SnoreDetailsDB();
        List<SnoreDetails> sds = snoreDetailsDB.getSnoreDetails(recordDate, getDeviceType());
        int f = 0;
        if (sds != null && sds.size() > 1) {
            long last = 0;
            // last stays 0 when the first detail has no event, so the first later event is
            // measured from 0 and never counts toward f.
            long startsnore = sds.get(0).getStopLevel();
            if (startsnore > 0) {
                last = DateUtil.YYYYMMDDhhmmssToDate(sds.get(0).getDatadate());
            }
            for (int i = 1; i < sds.size(); i++) {
                int level = sds.get(i).getStopLevel();
                if (level == 0 || level <= 0) {//无间隔
                    continue;
                }
                long current = DateUtil.YYYYMMDDhhmmssToDate(sds.get(i).getDatadate());
                // An event within 13000 of the previous event, in YYYYMMDDhhmmssToDate's units,
                // adds to f (Fail_snore).
                boolean isfail = morethan13s(current, last);
                if (!isfail) {
                    f += 1;
                }
                last = current;
            }
            statistics.setFail_snore(f);
            if (statistics.getSnore_count() != 0) {
                // For example, snore_count 20 and f 5 give 0.75; a zero count stores 0 instead of
                // dividing.
                float rate = 1.0f * (statistics.getSnore_count() - f) / statistics.getSnore_count();
                statistics.setSuccess_rate(rate);
            } else {
                statistics.setSuccess_rate(0);
            }
            // Deleting before saving replaces the day's row instead of adding a second one.
            statisticsDB.deletaDay(recordDate, getDeviceType());
            statisticsDB.saveStatistics(statistics);
            PrintLog.getInstance().printlnLog(mContext, "insert statistics table size " + recordDate + ": id=" + statistics.getId() + " time=" + statistics.getSleep_time() +
                    " startTime=" + statistics.getStart_time() + " endTime=" + statistics.getEnd_time());
        } else {
            // With fewer than two details the row is rewritten with only the new sleep mark.
            statisticsDB.deletaDay(recordDate, getDeviceType());
            statisticsDB.saveStatistics(statistics);
        }
    }

    /**
     * 保存打鼾详细纪录
     */
    @Override
    protected void saveSnore(String cmd, byte[] data, boolean isSync) {
        try {
            // Other data[3] values save nothing; exceptions, including parse errors and a null
            // calendar, are printed and do not propagate.
            if ((data[3] & 0xff) == 0x10) {
                saveSnore16(cmd, data, isSync);
            } else if ((data[3] & 0xff) == 0x80) {
                saveSnore128(cmd, data, isSync);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String byte2binrayString(byte b) {
        // Formats the byte as two hex digits and reads them back as 0..255. It then pads the
        // binary text to 8 characters by reading it as a decimal number, e.g. 5 → "101" →
        // "00000101".
        String sbc02x = String.format("%02X", b);
        //保留一个byte位8位
        String posture = Integer.toBinaryString(Integer.valueOf(sbc02x, 16));//二进制字符串
        posture = posture.equals("0") ? "00000000" : posture;
        if (posture.length() < 8) {
            DecimalFormat df = new DecimalFormat("00000000");
            return df.format(Integer.valueOf(posture));
        } else {
            return posture;
        }
    }

    //二进制字符串转换成int（不含最高位）
    public int binray2int(String strbit) {
        // Sums bits from the rightmost character leftward and stops before index 0, so "1011"
        // gives 3.
        int l = strbit.length();
        int bit = 0;
        for (int i = 0; l - i - 1 > 0; i++) {
            int d = Integer.parseInt(strbit.substring(l - i - 1, l - i));
            bit += d * Math.pow(2, i);
        }
        return bit;
    }


    private boolean morethan13s(String current, String last) {
        try {
            long day = sdf.parse(current).getTime() - sdf.parse(last).getTime();
            if (day > 13000L) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void saveBluetooth(Context mContext, BluetoothDevice mDevice) {
        // These overrides forward to the DJ preference store.
        SharedPreferences_DJ.saveBluetoothDevice(mContext, mDevice);
    }

    @Override
    public void saveBluetoothName(Context mContext, String name) {
        // Always stores "DRASARA"; the name argument is not used.
        SharedPreferences_DJ.saveBluetoothName(mContext, "DRASARA");

    }

    @Override
    public String getBindDeviceAddress(Context context) {
        return SharedPreferences_DJ.getBindDeviceAddress(context);
    }

    @Override
    public DeviceModle getDeviceModel(Context mContext) {
        return SharedPreferences_DJ.getDeviceModel(mContext);
    }

    @Override
    public Deviceinfor getDeviceInfor(Context mContext) {
        return SharedPreferences_DJ.getDeviceInfor(mContext);
    }

    @Override
    public void saveDeviceInfor(Context mContext, Deviceinfor deviceInfor) {
        SharedPreferences_DJ.saveDeviceInfor(mContext, deviceInfor);
    }

    @Override
    public void saveLastSyncData(Context mContext) {
        SharedPreferences_DJ.saveLastSyncData(mContext);
    }

    private boolean morethan13s(long current, long last) {
        // True only when the gap exceeds 13000; equal or negative gaps return false.
        long day = current - last;
        if (day > 13000) {
            return true;
        }
        return false;
    }

    @Override
    protected void savePower(Context mContext, int power) {
        SharedPreferences_DJ.saveBluetoothPower(mContext, power);
    }

    @Override
    protected void saveDeviceInforofDate(Context mContext, String date) {
        SharedPreferences_DJ.saveDeviceInforofDate(mContext, date);
    }

    @Override
    protected void saveProductInfor(Context mContext, String productId) {
        SharedPreferences_DJ.saveProductInfor(mContext, productId);
    }

    @Override
    protected void saveDeviceChange(Context mContext, boolean devicechange) {
        SharedPreferences_DJ.saveDeviceChange(mContext, devicechange);
    }

    @Override
    protected int getDeviceType() {
        // Type 11 keys the SnoreDetails and Statistics queries and selects the multiple-of-9 rule
        // in saveSnore16.
        return 11;
    }
}
