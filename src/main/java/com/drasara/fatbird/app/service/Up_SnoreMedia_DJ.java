/*
 * Packs each day's snore-device command data into a text file and uploads that file, one file per
 * date. run collects the dates that hold data for the device type. Before uploading, the device is
 * registered with the server unless its saved info already has an upload flag of 1, and the reply
 * stores that flag together with the server id. request then writes and sends the file for the
 * date at index. Every reply, whether success or failure, advances index, and the chain continues
 * until the dates run out.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.text.TextUtils;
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
import java.util.TimeZone;

/**
 * @类说明：上传鼾声器数据文件
 */

public class Up_SnoreMedia_DJ extends NetWorkRunnable {
    private SnoreDetailsDB snoreDetailsDB;
    /**
     * Device type code. It selects which saved device info is read and which rows are queried, and
     * it is written into the bind request and the file header.
     */
    private int type=11;
    private List<String> dates=null;
    private List<String> uploadCmd;
    private int index=0;

    private String TAG="Up_SnoreMedia_DJ";

    public Up_SnoreMedia_DJ(Context context){
        super(context);
        mContext=context;
    }
    @Override
    public void run() {
       if(snoreDetailsDB==null){
            snoreDetailsDB=new SnoreDetailsDB();
       }
        dates=snoreDetailsDB.getUploadDate(type);
        if(dates==null||dates.size()==0)  return;
        reqestDeviceInfore();
    }

    private void reqestDeviceInfore(){
        Deviceinfor deviceinfor=null;
        if(type==2){
             deviceinfor=SharedPreferences_ZHQ.getDeviceInfor(mContext);
        }else if(type==10){
            deviceinfor=SharedPreferences_HSBL.getDeviceInfor(mContext);
        }else if(type==11){
            deviceinfor=SharedPreferences_DJ.getDeviceInfor(mContext);
        }
        // Without stored device info nothing is uploaded.
        if(deviceinfor==null)return;
        // Any up_flag other than 1 means the device is not yet bound. A bind request goes first,
        // and setData continues to request only if it succeeds.
        if(deviceinfor.getUp_flag()!=1){
            HashMap<String,String> hashMap=new HashMap();
            hashMap.put("deviceid",deviceinfor.getDevice_id());
            hashMap.put("mac",deviceinfor.getMac());
            hashMap.put("hdVersion",deviceinfor.getHwversions());
            hashMap.put("fwVersion",deviceinfor.getFwversion());
            hashMap.put("deviceType",type+"");
            hashMap.put("deviceSerial",deviceinfor.getDevice_serial());
            request(Constants.UrlPost.URL_DEV_BIND,device.class,hashMap);
        }else {
            request();
        }
    }

    @Override
    public void setData(ResultData reData) {
        if(reData.getUrl().equals(Constants.UrlPost.URL_DEV_BIND)){
            if(reData.getRecode()==1){
                device device = (device) reData.getResult();
                Deviceinfor deviceinforDJ = SharedPreferences_DJ.getDeviceInfor(mContext);
                deviceinforDJ.setUp_flag(1);
                // The server's id for the device is kept as proId. With up_flag set to 1, later
                // runs go straight to uploading.
                deviceinforDJ.setProId(device.getId());
                SharedPreferences_DJ.saveDeviceInfor(mContext, deviceinforDJ);
                request();
            }
        }else if(reData.getUrl().equals(Constants.UrlPost.URL_SNORE_MEDIA)){
             if(reData.getRecode()==1){
                complete();
                index++;
                request();
            }else{
                // A failed upload still moves on to the next date. That day stays unmarked and is
                // picked up again by a later run.
                index++;
                request();
            }
        }
    }

    private void request(){
        FileOutputStream fout=null;
        try {
            Deviceinfor devInfor =SharedPreferences_DJ.getDeviceInfor(mContext);
            String deviceid =devInfor.getDevice_id();
            if(TextUtils.isEmpty(deviceid))return;
            if(index<0||index>=dates.size())return;
            uploadCmd=snoreDetailsDB.getUploadData(dates.get(index),type);
            // A date with no commands is skipped by recursing with the next index.
            if(uploadCmd==null||uploadCmd.size()==0){
                index++;
                request();
                return;
            }
            if(CurrentApp.user==null){
                CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
            }

            // The file name is the user id, the date and .txt. Re-sending the same date rewrites
            // the same file, because FileOutputStream truncates existing content.
            String name=CurrentApp.user.getId()+"-"+dates.get(index)+".txt";
            final File file=new File(FileUtils.getUploadFilePath(mContext),name);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            fout=new FileOutputStream(file);
            // The content is one dash-separated line: device id, type, 1, then each command
            // followed by a dash. For example: id-11-1-cmdA-cmdB-.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(deviceid);
            stringBuffer.append("-");
            stringBuffer.append(type);
            stringBuffer.append("-");
            stringBuffer.append("1");
            stringBuffer.append("-");
            byte[] writeByte=stringBuffer.toString().getBytes();
            fout.write(writeByte);
            for (int i = 0; i<uploadCmd.size(); i++){
                String cmd=uploadCmd.get(i);
                writeByte=(cmd+"-").getBytes();
                fout.write(writeByte);
            }
            // The file is flushed and closed before uploading, so the file on disk holds every
            // command when it is sent.
            fout.flush();
            fout.close();

            uploadFile(Constants.UrlPost.URL_SNORE_MEDIA,String.class,file.getAbsolutePath(),name,CurrentApp.KEY);
            Log.i(TAG,"开始上传"+name+"数据 大小"+file.length()/1024);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(fout!=null){
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private String getTimeZone(){
        String timeZone= TimeZone.getDefault().getDisplayName();
        try {
            // Splits the default zone's display name on plus, colon or dash and returns the third
            // piece as an integer. If that piece is missing or is not a number, the full display
            // name is returned.
            String[] array= timeZone.split("\\+|:|-");
            timeZone=Integer.parseInt(array[2])+"";
        }catch (Exception e){
            timeZone=TimeZone.getDefault().getDisplayName();
        }
        return timeZone;
    }

    public void complete(){
      // Marks the day at index as uploaded. It depends on being called before index is
      // incremented.
      if(dates!=null)  snoreDetailsDB.updateAudioOfDay(dates.get(index));
    }
}
