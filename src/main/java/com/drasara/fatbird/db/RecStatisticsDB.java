/*
 * Reads and writes per-day snore statistics rows through a generated DAO taken from the
 * application's shared session, and builds new per-day rows by aggregating the per-minute
 * RecorderSnoreMinute table. Some queries pass a where-clause to the DAO and get entity lists
 * back. Others call rawQuery from the parent helper and walk the Cursor from first row to
 * after-last, closing it both on success and in the catch. getStatistics groups minute rows by
 * date and then calls setTime on each result to fill in the start and end minutes. Failures in
 * cursor-based reads are printed and swallowed, so callers get an empty or partial list, null, or
 * a partly filled entity instead of an exception.
 */
package com.drasara.fatbird.db;

import android.database.Cursor;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.RecStatisticsDao;
import com.drasara.fatbird.entity.RecStatistics;

import java.util.ArrayList;
import java.util.List;

public class RecStatisticsDB extends DatabaseHelper {
    /**
     * Same DAO that is handed to the parent constructor; used here for inserts, for raw
     * where-clause queries and readEntity, and for the database that executes deletes.
     */
    private RecStatisticsDao dao ;
    public RecStatisticsDB(){
        // CurrentApp.daoSession must already be set before construction, or this line throws a
        // NullPointerException.
        super(CurrentApp.daoSession.getRecStatisticsDao());
        dao = CurrentApp.daoSession.getRecStatisticsDao();
    }
    /**
     * 保存统计数据
     */
    public long saveStatistics(RecStatistics recStatistics) {
        // A null argument inserts nothing and returns 0; otherwise the result of dao.insert is
        // returned.
        if (recStatistics != null) {
            return dao.insert(recStatistics);
        }
        return 0;
    }

    /**
     * 保存统计数据，先删除同一天的旧数据
     */
    public void saveStatistics(final List<RecStatistics> list) {
        // Each entry first removes every stored row with its record_date and is then inserted. If
        // the list holds two entries for the same date, the second delete removes the first
        // insert, so only the last one remains. A null list throws.
        for (RecStatistics r:list
                ) {
            deletaDayAfter(r.getRecord_date());
            dao.insert(r);

        }
    }

    /**
     * 删除某一天的统计数据
     *
     * @param lastDay
     */
    public void deletaDayAfter(String lastDay) {
        // The date is bound as a parameter and matched with plain equality, so only rows whose
        // record_date string is exactly lastDay are removed.
        dao.getDatabase().execSQL("delete  FROM " + RecStatisticsDao.TABLENAME + " WHERE record_date=? ", new Object[]{lastDay});
    }

    /**
     * 返回统计所有的数据
     */
    public List<RecStatistics> getStatisticsAll() {
        // Passing a clause that starts with ORDER BY makes the DAO return every row in ascending
        // record_date order.
        return dao.queryRaw("ORDER BY record_date ASC");
    }

    public List<RecStatistics> getStatisticsMax(String start, String end) {
        // Both bounds are inclusive string comparisons. GROUP BY with no aggregates makes SQLite
        // return one row per date, taken from whichever row of that group it picks.
        return dao.queryRawCreate("where record_date >=? and record_date<=?  GROUP BY record_date ", start, end).list();
    }

    /**
     * 获取所有日期数据
     */
    public List<String> getAllRecordDate() {

        // Gives each distinct record_date once, oldest first. An empty table yields an empty list,
        // because isAfterLast is already true. The list is created before the query, so a failure
        // returns whatever was collected so far.
        String sql = "select record_date FROM " + RecStatisticsDao.TABLENAME + "  GROUP BY record_date ORDER BY record_date ASC ";
        Cursor cursor = null;
        List<String> tList = null;
        try {
            tList =new ArrayList<>();
            cursor = rawQuery(sql, null);
            String dayString;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dayString = cursor.getString(0);
                tList.add(dayString);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;

    }

    public List<String> getAllRecordDate2() {
        // Same walk as getAllRecordDate, but the dates come newest first.
        String sql = "select record_date FROM " + RecStatisticsDao.TABLENAME + "  GROUP BY record_date ORDER BY record_date DESC ";
        Cursor cursor = null;
        List<String> tList = null;
        try {
            tList =new ArrayList<>();
            cursor = rawQuery(sql, null);
            String dayString;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dayString = cursor.getString(0);
                tList.add(dayString);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;

    }


    /**
     * 从分钟表中按日期汇总查询指定日期起每一日的各项统计信息
     */
    public List<RecStatistics> getStatistics(String date) {
        //利用查找相匹配的日期下的打鼾记录，在任务分钟表中进行查找
        String sql = "SELECT recordDate AS record_date,"
                + "(sum(CASE WHEN snoreCount>0 THEN soundAvg*snoreCount ELSE 0 END))/(count(*)/60.0) as SI," +
                /*打鼾次数*/ "sum(snoreCount) as snore_count ," +
                /*平均打鼾声*/ "avg(soundAvg)as sound_avg," +
                /*开始时间*/ "minute as start_time," +
                /*结束时间*/ "minute as end_time," +
                /*睡眠时长*/ " count(*) AS sleep_time," +
                /*打鼾时长*/ " sum(CASE WHEN snoreCount>0 THEN 1 ELSE 0 END) AS snore_time ," +
                /*最大打鼾*/ "max(soundAvg) AS sound_max ," +
                /*睡眠得分*/
                "sum(CASE sleepType WHEN 1 THEN 0.45  WHEN 2 THEN 0.15 ELSE 0  end ) as score"
                + " from RecorderSnoreMinute" +
                " WHERE recordDate>=?" +
                " GROUP BY recordDate ORDER BY datadate";

        // Each group of minute rows on or after date becomes one entity. Score adds 0.45 per
        // sleepType 1 minute and 0.15 per sleepType 2 minute, so 100 minutes of each gives 45 + 15
        // = 60. No matching rows, or a failure, leave this list empty or partial.
        List<RecStatistics> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // SI divides the per-minute sum by count(*)/60.0, the number of hours as a real value,
            // so 90 minute rows give 1.5 and fewer than 60 rows give a fraction of an hour.
            cursor = rawQuery(sql, new String[]{date});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecStatistics statistics = new RecStatistics();
                statistics.setRecord_date(cursor.getString(cursor.getColumnIndex("record_date")));
                statistics.setSleep_time(cursor.getInt(cursor.getColumnIndex("sleep_time")));
                statistics.setSnore_count(cursor.getInt(cursor.getColumnIndex("snore_count")));
                statistics.setSnore_time(cursor.getInt(cursor.getColumnIndex("snore_time")));
                // avg(soundAvg) is a real number, and getInt truncates it, so an average of 41.8
                // is stored as 41.
                statistics.setSound_avg(cursor.getInt(cursor.getColumnIndex("sound_avg")));
                statistics.setSound_max(cursor.getInt(cursor.getColumnIndex("sound_max")));
                // SI is also read as an int, so a computed 1234.7 becomes 1234 before it is stored
                // as sph.
                int sph = cursor.getInt(cursor.getColumnIndex("SI"));
                statistics.setSph(sph);
                // Score is read as a float and then cast, so 60.9 is stored as sleep mark 60.
                statistics.setSleep_mark((int) cursor.getFloat(cursor.getColumnIndex("score")));
                // The grouped query's start_time and end_time columns are not read. The real first
                // and last minutes come from this extra query, which runs once per date.
                setTime(statistics);
                list.add(statistics);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Start is the minute of the earliest row by dataDate for the entity's date, and end comes
     * from the subquery on the latest row. Both placeholders receive the same date. If the date
     * has no rows, reading the empty cursor throws; the exception is caught, and both fields keep
     * their previous values.
     */
    public void setTime(RecStatistics statistics) {

        //查询起床和入睡时间
        String sql = "SELECT  minute as start_time," +
                "(SELECT  minute from RecorderSnoreMinute where " +
                "recordDate=?" +
                " ORDER BY dataDate DESC LIMIT 1) AS  end_time from RecorderSnoreMinute" +
                " where recordDate=?" +
                " ORDER BY dataDate LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{statistics.getRecord_date(), statistics.getRecord_date()});
            cursor.moveToFirst();
            statistics.setStart_time(cursor.getInt(0));
            statistics.setEnd_time(cursor.getInt(1));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取某一天的统计信息
     *
     * @param date
     */
    public RecStatistics getStatistics1(String date) {
        // If several rows share the date, the first one the DAO returns is used, with no ordering
        // applied. Returns null when nothing matches.
        List<RecStatistics> list = dao.queryRaw("where record_date=?", date);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 按年份汇总每月数据，现只返回空列表
     *
     * @param date 年份
     */
    @Deprecated
    public List<RecStatistics> getSnoreMonthAll(String date) {
        String sql = "SELECT  avg(asph),avg(signalph),'" + date + "-'|| M ,duration FROM(SELECT max(duration ) AS duration ,asph,signalph ,strftime('%m',record_date) as M ,record_date FROM " + RecStatisticsDao.TABLENAME + "  WHERE duration>=60 and strftime('%Y',record_date)='" + date + "' GROUP BY record_date)" + " GROUP BY  M";

        return new ArrayList<>();
    }


    /**
     * 获取某月中使用过设备的日期的数据
     *
     * @param date 年月，格式 yyyy-MM
     */
    public List<RecStatistics> getSnoreMonthAndUsedDevice(String date) {
        // T is the alias the DAO gives its own table in raw queries. The range runs from
        // yyyy-MM-01 to yyyy-MM-31 by string comparison, which covers every day of any month. Only
        // dates that also appear in the statistics table are kept, one row per date.
        return dao.queryRaw("WHERE T.record_date IN (SELECT record_date FROM statistics) AND T.record_date>= ?" +
                " AND T.record_date<=? GROUP BY T.record_date  ", date + "-01", date + "-31");
    }

    /**
     * 获取某月中未使用设备的日期的数据
     *
     * @param date 年月，格式 yyyy-MM
     */
    public List<RecStatistics> getSnoreMonthAndNoUsedDevice(String date) {
        // This is the complement of getSnoreMonthAndUsedDevice: dates in the same month range that
        // do not appear in the statistics table.
        return dao.queryRaw("WHERE T.record_date NOT IN(SELECT record_date FROM statistics) and T.record_date>= ?" +
                " AND T.record_date<=? GROUP BY T.record_date  ", date + "-01", date + "-31");
    }

    /**
     * 返回RecorderStatistics中对应日期数据
     *
     * @param date
     */
    @Deprecated
    public RecStatistics getStatisticsMaxDay(String date) {
        // GROUP BY collapses the matches to at most one row; returns null when there are none.
        List<RecStatistics> list = dao.queryRaw("where   record_date =?  GROUP BY record_date ", date);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取用户当月数据
     *
     * @param yearMonth 年月，格式 yyyy-MM
     */
    public List<RecStatistics> getSnoreMonth(String yearMonth) {
        // Uses the same inclusive -01 to -31 month bounds as the queries above and returns one row
        // per date, with no filter against the statistics table.
        return dao.queryRawCreate("WHERE  record_date>= ?" +
                " AND record_date<=? GROUP BY "
                + "record_date  ", yearMonth + "-01", yearMonth + "-31").list();
    }


    /**
     * 获取用户最近的一天有记录数据
     */
    public RecStatistics getSnoreLastDay() {
        // Only rows with sleep_time of at least 60 qualify, and the newest date wins. readEntity
        // at offset 0 maps the SELECT * columns in the DAO's column order.
        String sql = "SELECT * FROM " + RecStatisticsDao.TABLENAME + " where sleep_time>=60 ORDER by record_date DESC LIMIT 1 ";
        Cursor cursor = null;
        RecStatistics statistics = null;

        try {
            cursor = rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                statistics = dao.readEntity(cursor, 0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (cursor != null) {
                cursor.close();
            }
        }
        return statistics;
    }


    public String getFirstData() {

        // Returns the earliest date, with ties broken by id. LIMIT 1 means the loop assigns at
        // most once, and an empty table leaves the result null.
        String sql = "SELECT record_date  FROM " + RecStatisticsDao.TABLENAME + "    ORDER BY  record_date,id  LIMIT 1";
        Cursor cursor = null;
        String dateStr = null;
        try {
            cursor = rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dateStr = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (cursor != null) {
                cursor.close();
            }
        }
        return dateStr;
    }

    public String getLastData() {

        // Returns the newest date, or null on an empty table or a failure.
        String sql = "SELECT record_date  FROM " + RecStatisticsDao.TABLENAME + "    ORDER BY  record_date DESC  LIMIT 1";
        Cursor cursor = null;
        String dateStr = null;
        try {
            cursor = rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dateStr = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (cursor != null) {
                cursor.close();
            }
        }
        return dateStr;
    }

    /**
     * 最早的记录日期
     */
    public String getFirstData(int type) {
        // Runs the same query, and returns the same result, as the no-argument getFirstData.
        String sql = "SELECT record_date  FROM " + RecStatisticsDao.TABLENAME + "    ORDER BY  record_date,id  LIMIT 1";
        Cursor cursor = null;
        String dateStr = null;
        try {
            cursor = rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dateStr = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (cursor != null) {
                cursor.close();
            }
        }
        return dateStr;
    }

    /**
     * 获取区间上测量的信息
     *
     * @param startDay 格式 yyyy-MM-dd
     * @param lastDay
     */
    public List<RecStatistics> getSnoreDayLimitInfor(String startDay, String lastDay) {
        // Both ends are inclusive. There is no grouping, so a date with several stored rows
        // appears several times.
        return dao.queryRaw("where  record_date>=? and record_date<=?", startDay, lastDay);
    }

}
