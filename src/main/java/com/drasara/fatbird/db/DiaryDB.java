/*
 * Stores diary entries through greenDAO. replace keeps at most one entry per record_date by
 * deleting that date's rows before inserting.
 */
package com.drasara.fatbird.db;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.DiaryDao;
import com.drasara.fatbird.entity.Diary;

public class DiaryDB extends DatabaseHelper {
    DiaryDao dao = CurrentApp.daoSession.getDiaryDao();

    public DiaryDB() {
        super(CurrentApp.daoSession.getDiaryDao());
    }


    public void replace(Diary diary) {
        // Deleting first avoids a second row for the same date, since insert always adds a new
        // row.
        deletaDayAfter(diary.getRecord_date());
        dao.insert(diary);
    }


    /*删除指定日期的数据*/
    public void deletaDayAfter(String date) {
        // Matches record_date exactly with a bound parameter, so only rows for that one date are
        // removed.
        String sql = "delete  FROM Diary WHERE record_date=? ";
        database.execSQL(sql, new Object[]{date});
    }
}
