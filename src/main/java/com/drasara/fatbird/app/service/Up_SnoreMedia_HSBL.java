/*
 * Uploads the stored snore records for the device type held in type (10 here), one file per
 * pending date. run() loads the pending dates from SnoreDetailsDB. reqestDeviceInfore() first
 * binds the device with the server if its stored info is not yet marked as synced. Every server
 * reply comes back through setData(), which advances index and calls request() for the next date.
 * The fields dates and index are the cursor shared by these callbacks, so request() and complete()
 * both act on dates.get(index).
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.device;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetWorkRunnable;
import com.drasara.frame.net.ResultData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 上传鼾声数据
 *
 */
public class Up_SnoreMedia_HSBL extends NetWorkRunnable {

    /**
     * Selects which device preferences reqestDeviceInfore() reads, filters the database queries,
     * and is written into each file header.
     */
    private int type = 10;//设备类型
    private SnoreDetailsDB snoreDetailsDB;
    private List<String> dates = null;
    /**
     * Position in dates of the day being uploaded; it only grows, and the chain ends once it
     * reaches dates.size().
     */
    private int index = 0;
    private List<String> uploadCmd;
    private String TAG = "Up_SnoreMedia_HSBL";
    private final int count = 10;



    public Up_SnoreMedia_HSBL(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public void run() {
        // Created lazily, so a second run() on the same instance reuses the database helper.
        if (snoreDetailsDB == null) {
            snoreDetailsDB = new SnoreDetailsDB();
        }
        // Dates still to upload for this type; with none, the run ends before any network call.
        dates = snoreDetailsDB.getUploadDate(type);
        if (dates == null || dates.size() == 0) {
            return;
        }
        reqestDeviceInfore();

    }

    private void reqestDeviceInfore() {
        Deviceinfor deviceInfor = null;
        // Only types 2, 10 and 11 map to stored device info; any other value leaves deviceInfor
        // null and the upload never starts.
        if (type == 2) {
            deviceInfor = SharedPreferences_ZHQ.getDeviceInfor(mContext);
        } else if (type == 10) {
            deviceInfor = SharedPreferences_HSBL.getDeviceInfor(mContext);
        } else if (type == 11) {
            deviceInfor = SharedPreferences_DJ.getDeviceInfor(mContext);
        }
        if (deviceInfor == null) {
            return;
        }
        if (deviceInfor.getUp_flag() != 1) {//设备未与服务器同步
            HashMap<String, String> params = new HashMap<>();
            params.put("deviceid", deviceInfor.getDevice_id());
            params.put("mac", deviceInfor.getMac());
            params.put("hdVersion", deviceInfor.getHwversions());
            params.put("fwVersion", deviceInfor.getFwversion());
            params.put("deviceType", type + "");
            params.put("deviceSerial", deviceInfor.getDevice_serial());
            // The reply arrives in setData(), which calls request() only when the bind succeeds,
            // so a failed bind ends the run.
            request(Constants.UrlPost.URL_DEV_BIND, device.class, params);
        } else {
            request();
        }
    }

    @Override
    public void setData(ResultData rsData) {
        // Handles both bind and upload replies, told apart by the URL they were sent to.
        if (rsData.getUrl().equals(Constants.UrlPost.URL_DEV_BIND)) {
            if (rsData.getRecode() == 1) {
                device device = (device) rsData.getResult();
                Deviceinfor deviceinfor = SharedPreferences_HSBL.getDeviceInfor(mContext);
                // With up_flag set to 1, later runs skip the bind and go straight to request().
                deviceinfor.setUp_flag(1);
                deviceinfor.setProId(device.getId());
                SharedPreferences_HSBL.saveDeviceInfor(mContext, deviceinfor);
                request();
            }

        } else if (rsData.getUrl().equals(
                Constants.UrlPost.URL_SNORE_MEDIA)) {
            // 如果上传成功，标记这一天已上传，继续上传下一个数据
            if (rsData.getRecode() == 1) {
                // complete() reads dates.get(index), so it must run before index is incremented.
                complete();
                index++;
                request();
            } else {
                // 如果上传失败，放弃这个数据，继续上传下一个数据
                index++;
                request();
            }
        }
    }

    /**
     * 生成当前日期的数据文件并上传
     */
    private void request() {
        FileOutputStream outputStream = null;
        try {
            String deviceId = SharedPreferences_HSBL
                    .getDeviceInfor(mContext).getDevice_id();
            // Ends the chain once every date has been tried; this also bounds the recursive skip
            // below.
            if (index < 0 || index >= dates.size()) {
                return;
            }

            // 获取一天的数据
            uploadCmd = snoreDetailsDB.getUploadData(dates.get(index), type);
            // A day with no records is skipped by recursing with the next index, so no request is
            // sent for it.
            if (uploadCmd == null || uploadCmd.size() == 0) {
                index++;
                request();
                return;
            }
            if (CurrentApp.user == null) {
                CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
            }
            // Example: user id 7, date d1, device id X and records a and b give a file 7-d1.txt
            // containing X-10-1-a-b-.
            String filename = CurrentApp.user.getId() + "-" + dates.get(index) + ".txt";
            File file = new File(FileUtils.getUploadFilePath(mContext), filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // 文件头：设备ID-设备类型-1-
            outputStream.write((deviceId + "-" + type + "-1-").getBytes());
            // 写入每条数据
            for (int i = 0; i < uploadCmd.size(); i++) {
                outputStream.write((uploadCmd.get(i) + "-").getBytes());
            }
            outputStream.flush();
            // Closed before uploadFile so the file is complete on disk when it is read; the
            // finally block closes it again on paths that throw earlier.
            outputStream.close();
            uploadFile(Constants.UrlPost.URL_SNORE_MEDIA, String.class, file.getAbsolutePath(), filename, CurrentApp.KEY);
            // Size is whole kilobytes by integer division, e.g. 2047 bytes logs 1.
            Log.i(TAG, "开始上传" + filename + "数据 大小" + (file.length() / 1024));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the day at the current index as uploaded in the database; does nothing if run() never
     * loaded dates.
     */
    public void complete() {
        if (dates == null) {
            return;
        }
        snoreDetailsDB.updateAudioOfDay(dates.get(index));
    }
}
