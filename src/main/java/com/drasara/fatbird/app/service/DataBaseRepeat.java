/*
 * Removes duplicate snore rows when run: for each Data_date only the row with the highest rowid
 * survives, and deletion is limited to rows whose Record_date is among the DAY (5) most recent
 * distinct Record_date values. Two rows sharing a Data_date with rowids 10 and 14 lose row 10.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.SnoreMinuteDB;

public class DataBaseRepeat implements Runnable {
    private Context mContext;
    private static final int DAY = 5;

    public DataBaseRepeat(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        //删除重复数据
        final String repeatCallsql = "DELETE FROM SnoreDataInfo WHERE rowid NOT IN(SELECT MAX(rowid) AS rowid FROM SnoreDataInfo GROUP BY Data_date) and Record_date IN( select Record_date FROM SnoreDataInfo  GROUP BY Record_date ORDER BY Record_date DESC LIMIT " + DAY + ")";
        CurrentApp.daoSession.getDatabase().execSQL(repeatCallsql);

        SnoreMinuteDB snoreMinuteDB = new SnoreMinuteDB();

        saveDay();
    }

    public void saveDay() {
    }
}
