/*
 * Works with the "RecorderSnore" sampling table through both greenDAO and raw SQL. It prunes old
 * samples by night, sums one minute's samples into a RecSnoreMinute, and fetches and flags batches
 * of the current user's un-uploaded rows. A night is counted by shifting timestamps back 12 hours,
 * so samples before noon belong to the previous date.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.RecSnoreDao;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 鼾声记录数据表
 */
public class RecSnoreDB extends DatabaseHelper {
    public static final String TABLE_NAME = "RecorderSnore";
    RecSnoreDao dao = CurrentApp.daoSession.getRecSnoreDao();


    public RecSnoreDB(Context context) {
        super(CurrentApp.daoSession.getRecSnoreDao());
    }

    public RecSnoreDB() {
        super(CurrentApp.daoSession.getRecSnoreDao());
    }

    public void deleteOfId(long id) {
        deleteOfId(TABLE_NAME, id);
    }


    public void deleteOfDay(int day) {
        // Shifting by 12 hours makes an early-morning sample count toward the previous evening's
        // date; with day=7, every night dated seven or more days ago is removed.
        String sql = "\tdelete  FROM RecorderSnore WHERE date(snoreDate,'-12 hour')<=date('now','localtime', '-" + day + " day')";
        excutSql(sql);
    }

    /**
     * 统计采样点打鼾次数日期时间：
     * 强制让查询返回-12小时的日期，比如，2017-09-20  表示 2017-09-19 12:00:00 到2017-09-20 12:00:00
     * <p>
     * 根据日期与分钟，统计该分钟的打鼾次数和该分钟的平均分贝
     */
    public RecSnoreMinute getRecSnoreMinute(Date date, int index) {
        // Filters by the calendar date of snoreDate, while recordDate reports the date shifted
        // back 12 hours. The aggregate without GROUP BY returns one row even when nothing matches.
        String sql = "select snoreDate as datadate,date(snoreDate, '-12 hours' ) as recordDate,sum(issnore) as snoreCount,avg(sound) soundAvg  from  " + TABLE_NAME + " where date(snoreDate)='" + DateUtil.toDateYYYYMMDD(date) + "' and minute=" + index;

        Cursor cursor = null;
        RecSnoreMinute result = null;
        try {
            cursor = rawQuery(sql, null);
            result = new RecSnoreMinute();
            if(cursor.getCount()==0){
                return null;
            }
            cursor.moveToFirst();
            try {
                // When no sample matches, the single aggregate row has a NULL datadate, and that
                // is detected here to return null.
                if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("datadate")))) {
                    cursor.close();
                    return null;
                }
                result.setDataDate(cursor.getString(cursor.getColumnIndex("datadate")));
                result.setSnoreCount(cursor.getInt(cursor.getColumnIndex("snoreCount")));
                result.setRecDate(cursor.getString(cursor.getColumnIndex("recordDate")));
                result.setSoundAvg(cursor.getInt(cursor.getColumnIndex("soundAvg")));
            } catch (Exception e) {
                // A read error here still returns the partly filled result instead of null.
                e.printStackTrace();
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    public void saveSnoreDetail(RecSnore recSnore) {
        dao.save(recSnore);
    }

    public List<RecSnore> getNoUpdateData(int count) {

        // Oldest pending rows of the logged-in user come first, at most count of them; selectAll
        // returns null when none are pending.
        String sql = "select * FROM " + TABLE_NAME + " WHERE flag=0 " +
                "  AND userid=" + CurrentApp.user.getId() + " ORDER BY id LIMIT  " + count;
        return selectAll(sql, RecSnore.class);
    }

    /**
     * Marks the current user's rows start..end inclusive as uploaded.
     */
    public void updateUploadState(long start, long end) {
        // Every row of this user with an id in the range gets flag 1, including rows that were not
        // in the fetched batch.
        String sql = "UPDATE   " + TABLE_NAME +
                " SET flag=1 WHERE id>=" + start + " AND id<=" + end + " AND userid=?";
        database.execSQL(sql, new Object[]{CurrentApp.user.getId()});
    }
}
