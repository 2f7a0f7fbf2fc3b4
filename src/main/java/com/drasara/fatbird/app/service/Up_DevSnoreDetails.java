/*
 * Uploads unsent snore-stopper detail rows to the server in batches of up to 50, one batch per
 * request. run starts the chain, and each response with result code 1 marks the sent id range as
 * uploaded and fetches the next batch. The loop ends when no rows remain, when the last row's
 * proid is -1, or when a response carries any other code.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.frame.net.NetWorkRunnable;
import com.drasara.frame.net.ResultData;

import java.util.List;

/**
 * @类说明：上传止鼾器日志详情
 */
public class Up_DevSnoreDetails extends NetWorkRunnable {
    private Context mContext;
    /**
     * Batch size passed to the database query, so one request carries at most this many rows.
     */
    private final int COUNT = 50;
    final String TAG = "UP_SnoreDetails";

    private SnoreDetailsDB db;
    /**
     * Id range of the batch last read. complete marks exactly this range, so it must not change
     * between sending and acknowledging.
     */
    private long startId;
    private long endId;

    public Up_DevSnoreDetails(Context context){
        super(context);
        mContext = context;
    }

    @Override
    public void run() {
        requstDevDetails();
    }

    @Override
    public void setData(ResultData reData) {
        if (reData.getRecode() == 1) {
            // complete has to run before the next fetch because getNoUpdateData overwrites startId
            // and endId. In the other order the sent rows would stay unmarked and be read again.
            complete();
            requstDevDetails();
        }

    }

    public void requstDevDetails() {
        List<SnoreDetails> list = getNoUpdateData();
        // A proid of -1 on the last row of the batch is treated as the end of uploadable data,
        // which stops the chain.
        if(null == list || list.size() <= 0 || list.get(list.size()-1).getProid() == -1) { //数据全部上传
            return;
        }
        request(Constants.UrlPost.URL_DEV_DATA, null, "snoreJson", list);
        Log.i(TAG,"开始上传止鼾器数据");

    }

    public List<SnoreDetails> getNoUpdateData() {
        if (db == null) {
            db = new SnoreDetailsDB();
        }
        List<SnoreDetails> list = db.getNoUpdateData(COUNT);
        if (null == list || list.size() <= 0 || list.get(0) == null) {
            return null;
        }
        startId = list.get(0).getId();
        endId = list.get(list.size() - 1).getId();
        Log.i(TAG,"上传止鼾器数据 开始ID:"+startId+" 结束ID:"+endId);
        return list;
    }

    public void complete() {
        if (db == null) {
            db = new SnoreDetailsDB();
        }
        db.updateUploadState(startId, endId);
        Log.i(TAG,"上传止鼾器数据成功  开始ID:"+startId+" 结束ID:"+endId);

    }

    @Deprecated
    public void fail() {
        if (db == null) {
            db = new SnoreDetailsDB();
        }
        db.updateUploadState(startId, endId);
    }
}
