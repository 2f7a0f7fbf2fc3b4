/*
 * Uploads unsent recorder minute rows to the server in batches of up to 50. request reads a batch,
 * records its first and last id and posts it. On result code 1, setData marks that id range as
 * uploaded and calls request again, so the chain runs until no unsent rows remain or a response
 * fails.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.frame.net.NetWorkRunnable;
import com.drasara.frame.net.ResultData;

import java.util.List;

/**
 * @类说明：上传鼾声记录仪分钟数据
 */

public class Up_RecSnoreMinute extends NetWorkRunnable {
    private final int count=50;
    private final String TAG="Up_RecSnoreDeatils";

    private RecSnoreMinuteDB recSnoreMinuteDB;
    private Up_RecSnoreMinute mRecSnoreMinute;
    private List<RecSnoreMinute> list;
    private long startId;
    private long endId;

    public Up_RecSnoreMinute(Context context){
        super(context);
        mContext=context;
    }

    @Override
    public void run() {
        request();
    }

    private void request() {
        if(recSnoreMinuteDB==null){
            recSnoreMinuteDB=new RecSnoreMinuteDB();
        }
       list=recSnoreMinuteDB.getUploadData(count);
        if(list==null||list.size()==0){
            Log.i(TAG,"上传鼾声记录仪分钟完成");
            return;
        }
        // For example, a batch whose ids run from 51 to 100 is stored as startId 51 and endId 100
        // until its reply arrives.
        startId=list.get(0).getId();
        endId=list.get(list.size()-1).getId();
        request(Constants.UrlPost.URL_REC_MINUTEDATA,null,"recsnoreJson",list);
        Log.i(TAG,"上传鼾声记录仪分钟"+startId+"-"+endId);
    }

    @Override
    public void setData(ResultData reData) {
        if(reData.getRecode()==1){
            // Marking must come before the next request, which replaces startId and endId with the
            // next batch's range.
            complete();
            request();
        }

    }
    public void complete() {
        if (recSnoreMinuteDB == null) {
            recSnoreMinuteDB= new RecSnoreMinuteDB();
        }
        recSnoreMinuteDB.updateUploadState(startId, endId);
    }
}
