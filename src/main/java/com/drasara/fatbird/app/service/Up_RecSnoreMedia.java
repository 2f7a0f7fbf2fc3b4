/*
 * Uploads recorder audio files one at a time, but only when the record setting allows auto-sync
 * and Wi-Fi is connected. run loads the dates that have minute data and asks the server for a
 * strategy number. setData then drives a loop: request picks the next file for the current date
 * and uploads it on a single background thread. Each successful reply marks that row, saves the
 * date as last synced and requests the next file. The strategy caps how many files are sent per
 * date, and -1 sends files until none remain.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetWorkRunnable;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传鼾声记录仪 音频文件
 */

public class Up_RecSnoreMedia extends NetWorkRunnable {
    private static final int STRATEGY_0 = 0;  // 不用同步
    private static final int STRATEGY_1 = 1;  // 同步最新数据
    private static final int STRATEGY_2 = 10; // 同步最新前1~10条
    private static final int STRATEGY_3 = 50; // 同步最新前10~50条
    private static final int STRATEGY_4 = -1; // 同步全部最新数据
    /**
     * Per-date upload limit received from the server. It is compared with count, the number of
     * files already sent for the current date.
     */
    private int STRATEGY;
    private int index=0;

   private RecSnoreMinuteDB minuteDB;

    private String TAG="Up_RecSnoreMedia";
    private List<RecSnoreMinute> uploadPaths;
    private List<String> dates;
    private RecSnoreMinute recSnoreMinute;
    private int count=0;
    Long[] arrayId;

    public Up_RecSnoreMedia(Context context){
        super(context);
        mContext=context;
    }



    @Override
    public void run() {
        if(SharedPreferences_JLY.getRecordSetting(mContext).isAutoSync()){
            if(AppUtil.isWifiConnected(mContext)){

                if(minuteDB==null){
                    minuteDB=new RecSnoreMinuteDB();
                }
                dates=minuteDB.getLastOfDate();
                if(dates==null||dates.size()==0)return;
                // Both counters are reset so that a new run starts at the first date with no files
                // counted.
                index=0;
                count=0;
                HashMap<String,String> map=new HashMap();
                map.put("null","1");
                request(Constants.UrlPost.URL_REC_MEDIA_STRATEGY,String.class,map);

            }
        }
    }

    @Override
    public void setData(ResultData reData) {
        if(reData.getUrl().equals(Constants.UrlPost.URL_REC_MEDIA_STRATEGY)){
            if(reData.getRecode()==1){
                String str=reData.getResult().toString();
                    try {
                        STRATEGY= Integer.parseInt(str);
                        // count is 0 here, so any positive strategy or -1 starts uploading, while
                        // 0 uploads nothing. A non-numeric reply throws, is caught, and ends the
                        // run.
                        if(STRATEGY==-1||STRATEGY>count){
                            request();
                        }
                    }catch (Exception e){

                    }
            }

        }else {
            if(reData.getRecode()==1){
                count++;
                // The reply's callback is read as the id of the uploaded row.
                complete((Long) reData.getCallback());
                Log.i(TAG,"上传音频文件成功id: "+reData.getCallback().toString());

                // Example with strategy 10: the tenth success makes count 10, the test 10 > 10
                // fails, so index moves to the next date and count restarts at 0.
                if(STRATEGY==-1||STRATEGY>count){
                    request();
                }else {
                    index++;
                    count=0;
                    request();
                }
            }else {
                // A failed upload stops the chain and releases the executor, so the remaining
                // files wait for a later run.
                shutdownPool();
            }
        }
    }


   private void request(){
       try{

           // Running past the last date ends the run and shuts the executor down.
           if(index<0||index>=dates.size()){
               shutdownPool();
               return;
           }
           recSnoreMinute=minuteDB.getSphMaxUploadPath(dates.get(index),STRATEGY);
           // No further file exists for this date under the current strategy, so the search moves
           // to the next date.
           if(recSnoreMinute==null){
               index++;
               count=0;
               request();
           }else {
               final String path= FileUtils.getAudioPath(mContext)+"/"+recSnoreMinute.getFilePath();
               if(threadPool==null){
                   // A single-thread executor keeps uploads in sequence. It is recreated here
                   // after shutdownPool has set it to null.
                   threadPool= Executors.newSingleThreadExecutor();
               }
               threadPool.execute(new Runnable() {
                   @Override
                   public void run() {
                       try{
                           uploadFile1(Constants.UrlPost.URL_REC_MEDIA,String.class,path,recSnoreMinute.getId(), CurrentApp.KEY);
                           Log.i(TAG,"上传策略:"+STRATEGY+" 开始上传音频文件:date:"+dates.get(index)+"  count:"+count+"   id:"+recSnoreMinute.getId());
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
               });
           }
       }catch (Exception e){
           e.printStackTrace();
       }


    }

    ExecutorService threadPool;

    private void shutdownPool(){
        if(threadPool!=null){
            threadPool.shutdown();
            threadPool=null;
        }
    }

    public void complete(long id){
        minuteDB.updateAudioOfId(id);
        // Saves the date at the current index. This is still the date of the file just uploaded,
        // because complete runs before index advances.
        SharedPreferences_JLY.saveLastSyncSnoreMediaDate(mContext,dates.get(index));
    }
}
