/*
 * Starts background upload jobs chosen by the intent action. onStartCommand ignores starts with no
 * logged-in user (stopping itself), no intent or no action, lazily builds a six-thread pool and
 * queues the runnables for the action: device snore media, recorded session data, or both for the
 * update action. The jobs run concurrently with no order among them; onDestroy shuts the pool
 * down, letting queued jobs finish while accepting no new ones.
 */
package com.drasara.fatbird.app.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.app.CurrentApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpLoadService extends BaseService {
    ExecutorService pool;
    private int NETTYPE = 0;

    private void initThreadPoolExecutor() {
        if (pool == null) pool = Executors.newFixedThreadPool(6);
    }


    @Override
    public IBinder onBind(Intent intent) {


        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CurrentApp.user == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // The system can pass a null intent when it restarts the service, leaving no action to act
        // on.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return super.onStartCommand(intent, flags, startId);
        initThreadPoolExecutor();
        if ("sleepmagicupload.devicesnoredata".equals(action)) {
            pool.execute(new Up_SnoreMedia_ZHQ(mContext));
            pool.execute(new Up_SnoreMedia_HSBL(mContext));
            pool.execute(new Up_SnoreMedia_DJ(mContext));

        } else if ("sleepmagicupload.recsnoredata".equals(action)) {
            pool.execute(new Up_RecSnoreDeatils(mContext));
            pool.execute(new Up_RecSnoreMinute(mContext));
            pool.execute(new Up_RecSnoreMedia(mContext));
        } else if ("sleepmagicupload.updatesnoredata".equals(action)) {
            // The update action queues all six jobs from the two other actions.
            pool.execute(new Up_RecSnoreDeatils(mContext));
            pool.execute(new Up_RecSnoreMinute(mContext));
            pool.execute(new Up_SnoreMedia_ZHQ(mContext));
            pool.execute(new Up_SnoreMedia_HSBL(mContext));
            pool.execute(new Up_SnoreMedia_DJ(mContext));
            pool.execute(new Up_RecSnoreMedia(mContext));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
