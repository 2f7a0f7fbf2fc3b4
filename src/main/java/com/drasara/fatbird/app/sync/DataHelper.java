/*
 * Turns byte packets from a Bluetooth snore device into stored records, and leaves storage of
 * device settings and the device type to subclasses through the abstract methods. During a sync,
 * saveSyncStart writes a start marker row, saveSycning writes one row per data packet (skipping
 * repeats), and saveSycnEnd writes an end marker. saveSycnEnd then rebuilds the per-minute table
 * and the day score for every date since lastdate, and starts the upload service. proId and
 * deviceId are loaded on demand and stamped on every row, and lastdate limits which dates are
 * rebuilt. Marker rows use stopLevel -2, 0xa0 packets use -1, and 0xa1 packets store the device's
 * own value.
 */
package com.drasara.fatbird.app.sync;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.UpLoadService;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.entity.device;
import com.drasara.fatbird.utils.ByteDataConvertUtil;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.utils.FlyUtil;
import com.drasara.fatbird.view.c.SleepC;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply getDeviceType and the storage of device info, battery, settings and day
 * scores; everything else here only parses packets and drives the databases.
 */
public abstract class DataHelper {
    protected String TAG = "BluetoothService";

    protected SnoreDetailsDB sddb;
    protected StatisticsDB statisticsDB;
    protected SnoreMinuteDB minuteDB;
    /**
     * A nonzero value is a cutoff in epoch milliseconds: saveSnore drops packets older than it
     * until the first packet at or after it arrives, which resets this to 0 and sets isSave.
     */
    protected long sysnTime = 0;
    protected boolean isSave = false;

    /**
     * The date from which saveSycnEnd and saveDay rebuild minutes and days; initId fills it from
     * the database, and setLastDate only fills it while it is still empty.
     */
    protected String lastdate;
    protected Context mContext;
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected abstract int getDeviceType();

    protected abstract void saveDeviceInforofDate(Context context, String date);

    public abstract void saveDeviceInfor(Context context, Deviceinfor deviceinfor);

    public abstract void saveBluetooth(Context context, BluetoothDevice device);

    public abstract void saveBluetoothName(Context context, String macAddress);

    public abstract Deviceinfor getDeviceInfor(Context context);

    public abstract String getBindDeviceAddress(Context context);

    protected abstract void savePower(Context context, int power);

    protected abstract void saveProductInfor(Context context, String productId);

    public abstract void saveDay1(String date, int avgscore);

    protected abstract void saveDeviceChange(Context context, boolean r);

    public abstract DeviceModle getDeviceModel(Context context);

    public abstract void saveLastSyncData(Context context);

    /**
     * The most recent packet strings, capped at 16 by isExist, used to spot repeated packets by
     * their first 33 characters.
     */
    protected ArrayList<String> cmdlist = new ArrayList<String>();


    /**
     * A value below 1 means not yet loaded; getLastid then queries the database.
     */
    protected long lastid = -1;

    public DataHelper(Context context) {
        this.mContext = context;
        getLastDate();
    }

    /**
     * 解析并保存设备信息
     */
    public void deviceInfo(byte[] data) {
        String fw = ByteDataConvertUtil.to16String(data, 4, 2);
        String[] ss = fw.split("");
        fw = "";
        for (int i = 0; i < ss.length; i++) {
            fw += ss[i] + ".";
        }
        if (fw.length() > 0) fw = fw.substring(0, fw.length() - 1);
        String did = ByteDataConvertUtil.to16String(data, 8, 8);
        Deviceinfor deviceinfor = getDeviceInfor(mContext);

        String hw = ByteDataConvertUtil.to16String(data, 6, 2);
        ss = hw.split("");
        hw = "";
        for (int i = 0; i < ss.length; i++) {
            hw += ss[i] + ".";
        }
        if (hw.length() > 0) hw = hw.substring(0, hw.length() - 1);
        deviceinfor.setFwversion(fw);
        deviceinfor.setHwversions(hw);
        deviceinfor.setDevice_id(did);
        deviceinfor.setUp_flag(0);
        if (CurrentApp.user != null) {
            deviceinfor.setUserId(CurrentApp.user.getId());
        }
        saveDeviceInfor(mContext, deviceinfor);
        updataDevice();
    }

    /**
     * A nonzero status byte at index 2 makes the packet ignored. Bytes 3 and 4 are joined as
     * decimal text, parsed and masked to 8 bits: bytes 1 and 2 give "12", which is 12. A negative
     * second byte gives text such as "1-5", which fails to parse and falls into the catch branch,
     * so nothing is saved for the maker.
     */
    public void produInfo(byte[] data) {
        if (data[2] != 0) return;
        String date;
        try {
            date = product(data);
            saveDeviceInforofDate(mContext, date);
            Byte bit1 = data[3];
            Byte bit2 = data[4];
            Integer temp1 = Integer.valueOf(bit1 + "" + ((int) bit2)) & 0xff;
            saveProductInfor(mContext, temp1 + "");
            PrintLog.getInstance().printLog(mContext, "\n设备信息厂商信息" + temp1);
        } catch (Exception e) {
            PrintLog.getInstance().printLog(mContext, "\n设备信息厂商信息异常");
        }
    }

    /**
     * Reads settings from bytes 4–6 and reads byte 7 only if the packet is longer than 7 bytes.
     * The model built here is only logged; the method posts a completion event and passes false to
     * saveDeviceChange.
     */
    public void saveDevice(byte[] data) {
        DeviceModle temp = new DeviceModle();
        temp.setSensitivity(data[4] & 0xff);//灵敏度
        temp.setIntensity(data[5] & 0xff);//强度
        temp.setDelayTimes(data[6] & 0xff);//延迟时间
        if (data.length > 7) {
            temp.setDelayMins(data[7] & 0xff);
        }
        EventBus.getDefault().post("sleeplecoodelay_complete");
        saveDeviceChange(mContext, false);
        PrintLog.getInstance().printLog(mContext, "\n返回 sen:" + temp.getSensitivity()
                + " in " + (temp.getIntensity() + 1)
                + "delayMins" + temp.getDelayMins() + " delayTimes" + temp.getDelayTimes());
    }

    /**
     * The battery level is byte 4 read unsigned, so it lies between 0 and 255.
     */
    public void savePower(byte[] data) {
        int power = Integer.valueOf(data[4] & 0xff);
        PrintLog.getInstance().printLog(mContext, "\n电池 " + power);
        savePower(mContext, power);
    }

    /**
     * Creates the details database on first use and takes its latest date for this device type,
     * which blocks later setLastDate calls from replacing it.
     */
    public void initId() {
        if (sddb == null) sddb = new SnoreDetailsDB();
        lastdate = sddb.getLastDateOfType(getDeviceType());
    }

    protected int proId = -1;

    protected String deviceId;

    /**
     * proId and deviceId are read from the stored device info only when one of them is still
     * missing, then reused for every row of the sync.
     */
    public void saveSyncStart(String cmd, byte[] data) {
        if (proId <= 0 || TextUtils.isEmpty(deviceId)) {
            Deviceinfor deviceinfor = getDeviceInfor(mContext);
            proId = deviceinfor.getProId();
            deviceId = deviceinfor.getDevice_id();
        }
        if (data.length >= 0) {
            // Start marker: stopLevel -2 tells it apart from data rows, and source holds bytes 4–5
            // converted by BinToInt.
            SnoreDetails temp = new SnoreDetails();
            temp.setStopLevel(-2);
            temp.setSource(ByteDataConvertUtil.BinToInt(data, 4, 2));
            temp.setUpflag(0);
            temp.setCmdstr(cmd);
            temp.setClientype(1);
            temp.setUpflag(0);
            temp.setDeviceType(getDeviceType());
            temp.setProid(proId);
            temp.setDeviceid(deviceId);
            if (sddb == null) sddb = new SnoreDetailsDB();
            sddb.saveSnoreDatetail(temp);
        }
    }

    /**
     * Writes an end marker with source 65535 and the current time, then rebuilds data for each
     * synced date. CurrentApp.user must be non-null here, because getId is called without a check.
     */
    public void saveSycnEnd(String cmd, byte[] data) {

        {
            SnoreDetails temp = new SnoreDetails();
            temp.setStopLevel(-2);
            temp.setUpflag(0);
            temp.setCmdstr(cmd);
            temp.setSource(65535);
            temp.setUserid((int) CurrentApp.user.getId());
            temp.setClientype(1);
            temp.setUpflag(0);
            temp.setProid(proId);
            temp.setDeviceid(deviceId);
            temp.setDeviceType(getDeviceType());
            temp.setDatadate(sdf.format(new Date()));
            if (sddb == null) sddb = new SnoreDetailsDB();
            sddb.saveSnoreDatetail(temp);
            PrintLog.getInstance().printLog(mContext, "\n本次同步详情表开始Id:" + getLastid() + "到结束Id:" + sddb.getLastId(getDeviceType()));
        }

        // For each date at or after lastdate, the minute table is rebuilt first, because the score
        // it returns is the value that saveDay1 stores for that day.
        List<String> dates = sddb.getCurrentSyncDate(getLastDate(), getDeviceType());
        if (dates == null) return;
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            int minutegood = saveMinuteDate(date);

            saveDay1(date, minutegood);
        }
        updateDetails();
        saveLastSyncData(mContext);
    }

    /**
     * Byte 8 selects the kind of packet: 0xa1 rows are always saved as full records, 0xa0 rows are
     * saved in short form only if isExist finds no earlier copy, and any other value is dropped.
     */
    protected void saveSycning(String cmd, byte[] data) {
        if ((data[8] & 0xff) == 0xa1) {
            saveSnore(cmd, data, true);
        } else if ((data[8] & 0xff) == 0xa0) {
            if (!isExist(cmd)) {
                saveSnore(cmd, data, false);
            }
        }
    }

    /**
     * While true, repeats are looked up in the database rather than in cmdlist; the first miss
     * turns it off.
     */
    protected boolean isstartsync = false;

    /**
     * 是否已经保存过(同步开始)
     *
     * @param cmd
     * @return
     */
    protected boolean isExist(String cmd) {
        boolean isExists = false;
        // In memory mode, two packets count as the same when their first 33 characters match. If
        // either string is shorter than 33, the loop stops and the packet counts as new.
        if (!isstartsync) {
            for (int i = 0; i < cmdlist.size(); i++) {
                if (cmd.length() < 33 || cmdlist.get(i).length() < 33) break;
                if (cmdlist.get(i).substring(0, 33).equals(cmd.substring(0, 33))) {
                    System.out.println("接受到重复数据已经过滤");
                    PrintLog.getInstance().printLog(mContext, "     ==memory");
                    isExists = true;
                    break;
                }
            }
        } else {
            // A database miss shows that the stored repeats are used up, so later packets are
            // checked only against cmdlist.
            if (sddb.queryExist(cmd)) {
                PrintLog.getInstance().printLog(mContext, "     ==db");
                System.out.println("接受到重复数据已经过滤（数据库）");
                isExists = true;
            } else isstartsync = false;//表示当前数据库的重复数据已经同步完成这里重置重复标志..
        }
        // Only new packets enter the cache; at 16 entries the oldest is removed first, so the
        // cache never holds more than 16.
        if (!isExists) {
            if (cmdlist.size() >= 16) cmdlist.remove(0);
            cmdlist.add(cmd);
        }
        return isExists;
    }

    /**
     * Caches the last detail id for this device type; if the database returns 0, the query is run
     * again on every call.
     */
    protected long getLastid() {
        if (lastid < 1) {
            if (sddb == null) sddb = new SnoreDetailsDB();
            lastid = sddb.getLastId(getDeviceType());
        }
        return this.lastid;
    }

    protected String getLastDate() {

        return this.lastdate;
    }

    /**
     * 提取最后同步记录点
     */
    protected void setLastDate(String cmd, byte[] data) {
        // Once set, lastdate is kept, so only the first dated packet of a sync can set it.
        if (!TextUtils.isEmpty(this.lastdate)) {
            return;
        }
        Date date = null;
        try {
            date = FlyUtil.convertDateByByte(data);
            // A minute value below 720 (twelve hours) files the record under the previous day, so
            // a night that runs past midnight stays on the day it began. The same rule is used in
            // saveSnore.
            if (FlyUtil.getMinuteByDate(date) < 720) {
                lastdate = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(date, -1));
            } else {
                lastdate = DateUtil.toDateYYYYMMDD(date);
            }
            PrintLog.getInstance().printLog(mContext, "\nsetLastDate=" + lastdate + " cmd=" + cmd);
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog.getInstance().printLog(mContext, "date error : lastdate=" + lastdate + " date=" + date);
        }

    }

    /**
     * sddb and statisticsDB must already exist, since neither is created here. A date with no
     * statistics ends the whole loop, so later dates are not processed.
     */
    public void saveDay() {
        List<String> dates = sddb.getCurrentSyncDate(getLastDate(), getDeviceType());
        if (dates == null) return;
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            statisticsDB.deletaDayAfter(date, getDeviceType());
            Statistics statistics = statisticsDB.getStatistics(date, getDeviceType());
            if (statistics == null) return;
            statisticsDB.saveStatistics(statistics);
            Log.i(TAG, statistics.getRecord_date() + "的数据保存到了统计表");
        }
    }

    /**
     * Returns 0 when the date has no minute rows. Otherwise the old rows for the date are replaced
     * by the same rows carrying the sleep mode that SleepC computed.
     */
    public int saveMinuteDate(String date) {
        int avgscore = 0;
        if (minuteDB == null) minuteDB = new SnoreMinuteDB();
        List<SnoreMinute> minutes = minuteDB.getSnoreMinuteList(date, getDeviceType());
        if (minutes != null) {
            float[] value = new float[minutes.size()];
            int[] state = new int[minutes.size()];
            for (int i = 0; i < minutes.size(); i++) {
                SnoreMinute m = minutes.get(i);
                // Each minute's value is its G-sensor sum divided by its trigger count, and a
                // count of 0 or less counts as 1. A sum of 30 with 4 triggers gives 7.5, and with
                // 0 triggers it gives 30.
                int temp = m.getTriggerCount() > 0 ? m.getTriggerCount() : 1;
                value[i] = (m.getGsensorSum() * 1.0f) / temp;
            }
            SleepC sleepc = new SleepC();
            // state starts as all zeros and is read back afterwards as the per-minute sleep mode,
            // while the return value becomes the day score.
            avgscore = sleepc.stdeviationDevice(value, state, state.length);
            for (int i = 0; i < minutes.size(); i++) {
                minutes.get(i).setSleepMode(state[i]);
            }
            // The old rows are deleted before the rows are saved again, so each minute row is
            // written only once.
            minuteDB.deleteLastMinute(date, getDeviceType());
            minuteDB.saveSnoreMinuteList(minutes);
            PrintLog.getInstance().printlnLog(mContext, "insert minute table date: " + date + " size:" + minutes.size() + " score:" + avgscore);
        } else {
            PrintLog.getInstance().printlnLog(mContext, "insert minute table date  " + date + " data is null !!!!");
        }
        return avgscore;
    }

    /**
     * Joins bytes 4–7 read unsigned as decimal text, so bytes 20, 15, 12, 25 give "2015-12-25". A
     * packet that is too short gives that same fixed string.
     */
    private String product(byte[] data) {
        String date;
        try {
            date = "" + (data[4] & 0xff) + (data[5] & 0xff) + "-" + (data[6] & 0xff) + "-" + (data[7] & 0xff);
        } catch (Exception e) {
            e.printStackTrace();
            date = "2015-12-25";
        }
        return date;
    }


    /**
     * Records taken before sysnTime are dropped. A full record (isvaild) takes energy, stop level,
     * peak, ratio, sound, posture and G-sensor from bytes 9–15; a short record stores only byte 9
     * as snore, with stop level -1.
     */
    @SuppressLint("DefaultLocale")
    protected void saveSnore(String cmd, byte[] data, boolean isvaild) {
        Date date = FlyUtil.convertDateByByte(data);
        if (!isSave && sysnTime != 0) {
            if (date.getTime() < sysnTime) {
                Log.i(TAG, sdf.format(date) + "已经过滤");
                isSave = false;
                return;
            } else {
                sysnTime = 0;
                isSave = true;
            }
        }
        Log.i(TAG, sdf.format(date));
        SnoreDetails temp = new SnoreDetails();
        temp.setUserid((int) CurrentApp.user.getId());
        int minute = FlyUtil.getMinuteByDate(date);
        if (minute < 720) {
            temp.setRecordDate(DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(date, -1)));
        } else {
            temp.setRecordDate(DateUtil.toDateYYYYMMDD(date));
        }
        temp.setMinute(minute);//保存分钟
        int delay = getDeviceModel(mContext).getDelayTimes();
        temp.setDelayState(delay == -1 ? 0 : delay);//保存延时状态
        temp.setClientype(1);
        temp.setUpflag(0);
        temp.setProid(proId);
        temp.setCmdstr(cmd);
        temp.setDatadate(DateUtil.toDateYYYYMMDDhhmmss(date));
        // Byte 16 becomes an 8-digit binary string. %02X prints a byte without its sign, and
        // DecimalFormat adds leading zeros to shorter strings, so 5 becomes "00000101".
        String hexstr = String.format("%02X", data[16]);
        String tempstr = Integer.toBinaryString(Integer.valueOf(hexstr, 16));
        if (tempstr.equals("0"))
            tempstr = "00000000";
        if (tempstr.length() < 8)
            tempstr = new DecimalFormat("00000000").format(Integer.valueOf(tempstr));
        Log.i(TAG, ((int) data[16]) + "-" + tempstr);
        // Characters 2–3 of that string give source. For 0x9A, "10011010" gives "01", so source is
        // 1.
        int source = Integer.valueOf(tempstr.substring(2, 4), 2);
        temp.setSource(source);
        temp.setDeviceid(deviceId);
        temp.setDeviceType(getDeviceType());

        if (isvaild) {
            temp.setEng(data[14] & 0xff);
            // stopT lies between 0 and 255. Device type 10 marks anti-snore status 6 on positive
            // multiples of 6, and other types mark 9 on multiples of 9.
            int stopT = HexString(data[12]);
            if (getDeviceType() == 10) {
                if (stopT > 0 && stopT % 6 == 0) {
                    temp.setAnitsnoreSta(6);
                }
            } else {
                if (stopT > 0 && stopT % 9 == 0) {
                    temp.setAnitsnoreSta(9);
                }
            }
            // When the top bit of byte 16 is set and stopT is 0, the stop level is stored as 100.
            if (Integer.valueOf(tempstr.substring(0, 1), 2) == 0x01 &&
                    stopT <= 0) {
                stopT = 100;
            }
            temp.setStopLevel(stopT);
            temp.setPeak(data[13] & 0xff);
            temp.setRatio(data[15] & 0xff);
            temp.setSound(data[9] & 0xff);
            temp.setPosture(data[10] & 0xff);
            temp.setGsensor(data[11] & 0xff);
        } else {
            temp.setStopLevel(-1);//打鼾+离床
            // The raw byte is stored with its sign, unlike the masked fields in the full branch.
            temp.setSnore(data[9]);
        }
        if (sddb == null) sddb = new SnoreDetailsDB();
        sddb.saveSnoreDatetail(temp);
    }

    /**
     * Returns the byte read unsigned, so -1 gives "FF" and then 255.
     */
    public int HexString(byte data) {
        String hexstr = String.format("%02X", data);
        return Integer.parseInt(hexstr, 16);
    }

    /**
     * Gives the low six bits of num, most significant first, so 5 gives "000101".
     */
    @Deprecated
    public String toFullBinaryString(int num) {
        char[] chs = new char[6];
        for (int i = 0; i < 6; i++) {
            chs[5 - i] = (char) (((num >> i) & 1) + '0');
        }
        return new String(chs);
    }

    /**
     * Posts only while up_flag is not 1. On reply code 1 with a device body, the server id becomes
     * proId, both in memory and in the stored info, with up_flag set to 1 so later calls skip the
     * request. Other reply codes are only logged, and the catch callback does nothing.
     */
    private void updataDevice() {
        Deviceinfor deviceInfor = getDeviceInfor(mContext);
        if (deviceInfor.getUp_flag() != 1) {
            HashMap<String, String> parm = new HashMap<String, String>();
            parm.put("deviceid", deviceInfor.getDevice_id());
            parm.put("mac", deviceInfor.getMac());
            parm.put("hdVersion", deviceInfor.getHwversions());
            parm.put("fwVersion", deviceInfor.getFwversion());
            parm.put("deviceType", getDeviceType() + "");
            parm.put("deviceSerial", deviceInfor.getDevice_serial());

            NetRequest netRequest = new NetRequest(mContext, new NetResponseImpl() {
                @Override
                public void setData(ResultData resultData) {
                    if (resultData.getUrl().equals(Constants.UrlPost.URL_DEV_BIND)) {
                        if (resultData.getRecode() == 1) {
                            device dv = (device) resultData.getResult();
                            if (dv != null) {
                                proId = dv.getId();
                                Log.e(TAG, "proId:" + proId);
                                Deviceinfor deviceInfor = getDeviceInfor(mContext);
                                deviceInfor.setUp_flag(1);
                                deviceInfor.setProId(proId);
                                saveDeviceInfor(mContext, deviceInfor);
                            }
                        } else {
                            Log.w(TAG, "设备信息提交异常:" + resultData.getRecode());
                        }
                    }
                }

                @Override
                public void setDataCatch(ResultData resultData) {
                }
            });
            netRequest.request(Constants.UrlPost.URL_DEV_BIND, device.class, parm, false, false);
        }
    }

    /**
     * 上传详情表
     */
    protected void updateDetails() {
        // Starts UpLoadService with the snore-data action; if the start throws, the error is
        // printed and the sync result is kept.
        try {
            Intent intent = new Intent(mContext, UpLoadService.class);
            intent.setAction("sleepmagicupload.devicesnoredata");
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是无效数据
     *
     * @return true无效
     */
    protected boolean isInvalidData(List<SnoreDetails> result, int pos) {
        // Deletes a row by id when it stands alone in time, meaning its gap to the neighbouring
        // rows is 180000 ms (three minutes) or more. The row stays in result, so callers still see
        // it in the list.
        boolean isDelete = false;
        long last_time = 0;
        long current_time = 0;
        long next_time = 0;
        // The first row is judged by the gap to the next row only. For rows at 10:00 and 10:05
        // that gap is five minutes, so the first row is deleted. A list of one row uses its own
        // time as next, so the gap is 0 and the row is kept.
        if (pos == 0 && result.size() > 0) {//第一分钟数据
            current_time = getTime(result.get(pos).getDatadate());
            next_time = result.size() > 1 ? getTime(result.get(pos + 1).getDatadate()) : current_time;
            if ((next_time - current_time) >= 180000) {
                isDelete = true;
            }
        } else if (pos == result.size() - 1 && result.size() > 0) {//最后一分钟数据
            last_time = getTime(result.get(pos - 1).getDatadate());
            current_time = getTime(result.get(pos).getDatadate());
            if ((current_time - last_time) >= 180000) {
                isDelete = true;
            }
        } else {//中间数据
            next_time = getTime(result.get(pos + 1).getDatadate());
            current_time = getTime(result.get(pos).getDatadate());
            last_time = getTime(result.get(pos - 1).getDatadate());
            if (((next_time - current_time) >= 180000) && ((current_time - last_time) >= 180000)) {
                isDelete = true;
            }
        }
        if (isDelete) {//删除无效数据
            new SnoreDetailsDB().deletaDataOfId(result.get(pos).getId());
            PrintLog.getInstance().printLog(mContext, "\n 疑似穿越数据已（前后删除）从数据库删除id:"
                    + result.get(pos).getId() + " cmd:" + result.get(pos).getCmdstr()
                    + " 时间:" + result.get(pos).getDatadate()
                    + "\n 上一数据时间：" + last_time
                    + " 下一数据时间:" + next_time + " 当前数据时间：" + current_time);
        }
        return isDelete;
    }

    /**
     * Writes the current time into the CMD_TIME array itself and returns that same array. Each
     * field's decimal digits are read as hex, so minute 45 is sent as 0x45; the largest value, 59,
     * becomes 0x59 and still fits in a byte.
     */
    public byte[] getTime() {
        byte[] cmd = Constants.Cmd.CMD_TIME;
        Calendar calendar = Calendar.getInstance();
        cmd[4] = Byte.valueOf(calendar.get(Calendar.YEAR) % 2000 + "", 16);
        cmd[5] = Byte.valueOf((calendar.get(Calendar.MONTH) + 1) + "", 16);
        cmd[6] = Byte.valueOf(calendar.get(Calendar.DAY_OF_MONTH) + "", 16);
        cmd[7] = Byte.valueOf(calendar.get(Calendar.HOUR_OF_DAY) + "", 16);
        cmd[8] = Byte.valueOf(calendar.get(Calendar.MINUTE) + "", 16);
        cmd[9] = Byte.valueOf(calendar.get(Calendar.SECOND) + "", 16);
        return cmd;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" format. Any failure, null included, gives -1, which the gap
     * checks then treat as a time.
     */
    public long getTime(String sdDate) {
        long cc = -1;
        try {
            Date d = sdf.parse(sdDate);
            return d.getTime();
        } catch (Exception e) {
            return cc;
        }
    }

    private boolean isbig3Minutes(List<SnoreDetails> result, int pos) {
        long dd = getTime(result.get(pos).getDatadate());
        for (int i = pos; i < result.size() - 1; i++) {
            int day = result.get(i).getStopLevel();
            if (day >= 0 && day <= 54) {
                long cc = getTime(result.get(i).getDatadate());
                return ((cc - dd)) > 180000;
            }
        }
        return false;
    }
}
