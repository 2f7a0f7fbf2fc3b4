/*
 * Sends unsent snore-recorder detail rows to the server, up to 50 per request. run fetches a
 * batch, and each successful response marks that batch's id range as uploaded and then fetches the
 * next. The chain stops when the query returns nothing or when a response code other than 1
 * arrives.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.frame.net.NetWorkRunnable;
import com.drasara.frame.net.ResultData;

import java.util.List;

/**
 * @类说明：上传鼾声记录仪详情
 */
public class Up_RecSnoreDeatils extends NetWorkRunnable {
    private Context mContext;
    private final int count=50;
    private final String TAG="Up_RecSnoreDeatils";

    private RecSnoreDB db;
    private long startId;
    private long endId;

    public Up_RecSnoreDeatils(Context context){
        super(context);
        mContext = context;

    }

    @Override
    public void run() {
        requstRecDetails();
    }

    @Override
    public void setData(ResultData reData) {
        // Only result code 1 advances the chain. Any other code leaves the rows unmarked, so a
        // later run sends them again.
        if (reData.getRecode() == 1) {
            complete();
            requstRecDetails();
        }

    }

    public void requstRecDetails() {
        List<RecSnore> list = getNoUpdateData();
        if(null == list || list.size() <= 0 ) {
         Log.i(TAG,"上传鼾声记录仪详情完成");

            return;
        }
        request(Constants.UrlPost.URL_REC_DATA, null, "recsnoreJson", list);

    }

    public List<RecSnore> getNoUpdateData() {
        if (db == null) {
            db = new RecSnoreDB(mContext);
        }
        List<RecSnore> list = db.getNoUpdateData(count);
        if (null == list || list.size() <= 0 || list.get(0) == null) {
            return null;
        }else {
            // The first and last ids bound the range that complete will mark. For example, a batch
            // read from id 201 to id 250 is marked as 201 through 250.
            startId=list.get(0).getId();
            endId=list.get(list.size()-1).getId();
            Log.i(TAG,"上传鼾声记录仪详情"+startId+"-"+endId);

        }

        return list;
    }

    /**
     * Marks the stored range. It must run before the next getNoUpdateData call replaces startId
     * and endId.
     */
    public void complete() {
        if (db == null) {
            db = new RecSnoreDB(mContext);
        }
        db.updateUploadState(startId, endId);
    }
}
