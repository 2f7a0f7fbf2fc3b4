/*
 * Stores and reads per-day sleep summaries in the Statistics table, using the StatisticsDao from
 * the app-wide CurrentApp.daoSession together with raw SQL run through the inherited excutSql,
 * rawQuery, selectObject and selectAll helpers. Most readers filter on sleep_time>0 and a device
 * type, and return record dates or week and month keys built with SQLite strftime.
 * getStatistics(String,int) builds a summary for one day by aggregating MinSnoreDataInfo rows, and
 * saveStatistics can then insert it. The cursor readers catch any exception, print it, close the
 * cursor and return whatever they collected so far, which is null when rawQuery itself threw.
 */
package com.drasara.fatbird.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.StatisticsDao;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.entity.Statistics;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDB extends DatabaseHelper {
    /**
     * The same DAO that is passed to the superclass; used here for greenDAO queries, readEntity
     * and direct access to its database.
     */
    StatisticsDao dao;

    /**
     * CurrentApp.daoSession must be initialised before construction, or reading the DAO from it
     * throws a NullPointerException.
     */
    public StatisticsDB() {
        super(CurrentApp.daoSession.getStatisticsDao());
        dao = CurrentApp.daoSession.getStatisticsDao();
    }

    /**
     * Returns the row id that insert produced, or 0 for a null model, so 0 means nothing was
     * written.
     */
    public long saveStatistics(Statistics model) {
        if (model != null) {
            return this.dao.insert(model);
        }
        return 0;
    }

    /**
     * 删除指定日期及之后的记录
     */
    public void deletaDayAfter(String date, int type) {
        // record_date is compared as text, so >= follows date order only while every date uses one
        // fixed-width form such as yyyy-MM-dd.
        String sql = "delete  FROM Statistics WHERE record_date>='" + date + "' and  Device_type=" + type;
        excutSql(sql);
    }

    /**
     * 删除指定日期的记录
     */
    public void deletaDay(String date, int type) {
        String sql = "delete  FROM Statistics WHERE record_date='" + date + "'  and  Device_type=" + type;
        excutSql(sql);
    }

    public List<Statistics> getStatisticsAll() {
        // queryRaw appends this clause to the DAO's own SELECT, so the result covers every device
        // type, skips rows with no date or no sleep, and runs oldest first.
        String sql = "WHERE sleep_time>0 and record_date not null ORDER BY record_date ASC";
        return dao.queryRaw(sql);
    }

    /**
     * 根据时间 list 获取
     */
    public List<Statistics> getStatistics(List<String> DateS) {
        // No device-type or sleep_time filter is applied, so each matching row for any listed date
        // is returned.
        return dao.queryBuilder().where(StatisticsDao.Properties.Record_date.in(DateS)).list();
    }

    /**
     * 获取指定日期和设备类型的统计，没有则返回 null
     */
    public Statistics getStatisticsOfDay(String day, int type) {
        String sql = "WHERE sleep_time>0 and record_date=? and Device_type=?  ORDER BY record_date ASC";
        // Both arguments are bound as strings; when several rows share the day and type, only the
        // first one returned is used.
        List<Statistics> s = dao.queryRaw(sql, day, type + "");
        if (s == null || s.size() == 0) {
            return null;
        }
        return s.get(0);
    }

    public List<Statistics> getStatisticsMax(String day1, String day2) {
        String sql = "SELECT id,record_date,sound_avg,success_rate,startMinute,endminute FROM statistics  where record_date >='" + day1 + "' and record_date<='" + day2 + "'  GROUP BY record_date ";
         // Inclusive date range with sleep_time>0; GROUP BY record_date gives one row per date,
         // even when several device types recorded that day.
         sql = "where record_date >=? and record_date<=? and sleep_time>0 GROUP BY record_date ";
        return dao.queryRawCreate(sql, day1 , day2 ).list();
    }

    public List<Recorder> getRecord(int type) {
        // The inner query keys each date by strftime('%Y%W'); the outer query adds '%Y%m' and the
        // year, so for year Y, month M and week W the integer columns read as Y*100+W, Y*100+M and
        // Y.
        String sql = "select record_date,w.w,strftime('%Y%m',record_date) as m,w.y FROM(select record_date , strftime('%Y%W',record_date) as w ,strftime('%Y',record_date) as Y from statistics WHERE sleep_time>0 and Device_type=" + type + " GROUP BY record_date,strftime('%Y-%W',record_date)) as w GROUP BY strftime('%Y-%m',record_date),w.w,record_date";
        Cursor cursor = null;
        List<Recorder> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<Recorder>();
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
            // an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Recorder in = new Recorder();
                in.setDay(cursor.getString(0));
                in.setWeek(cursor.getInt(1));
                in.setMonth(cursor.getInt(2));
                in.setYear(cursor.getInt(3));
                list.add(in);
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

    public List<String> getAllRecordMonth(int type) {
        // Produces one 'YYYY-MM' key per month with any row for the device type, including rows
        // with zero sleep_time.
        String sql = "  SELECT strftime('%Y-%m',record_date),* from statistics WHERE Device_type=" + type + " GROUP BY strftime('%Y-%m',record_date) ";

        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<String>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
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
     * 获取与指定日期同一周的所有记录日期
     */
    public List<String> getAllRecordWeeks(String day, int type) {
        // Rows match when their '%Y-%W' key equals the key of day; %W counts Monday-based weeks,
        // and days before a year's first Monday fall in week 00.
        String sql = "SELECT record_date from statistics where strftime('%Y-%W',record_date)=strftime('%Y-%W','"+day+"')  and Device_type ="+type;

        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<String>();
            // moveToNext starts from the position before the first row, so every row is visited
            // and an empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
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

    public List<String> getAllRecordWeeks(int type) {
        // Week keys here contain a dash ('YYYY-WW') and so differ in format from the dashless week
        // numbers that getRecord and getSnoreWeek use.
        String sql = " select strftime('%Y-%W',record_date)as week from statistics  where record_date  IS NOT NULL  and Device_type =" + type + "  GROUP BY strftime('%Y-%W',record_date)";

        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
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

    public List<String> getAllRecordDate() {
        // Distinct dates across all device types, in ascending order.
        String sql = "select record_date FROM Statistics where sleep_time>0 GROUP BY record_date ORDER BY record_date ASC ";
        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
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
     * 根据每分钟数据汇总指定日期和设备类型的统计，睡眠时间为 0 时返回 null
     */
    public Statistics getStatistics(String day, int deviceType) {
        Cursor cursor = null;
        // An empty Statistics object is returned when the query throws; null comes back only from
        // the sleep_time check below.
        Statistics xx = new Statistics();
        try {
            // Each MinSnoreDataInfo row counts as one unit of sleep_time; Sleep_mode 1, 2 and 3
            // are summed as deep, shallow and awake, Posture 7 counts as a roll, and negative
            // Sleep_mode values add up to sleep_mark. A sum(case ... then 1 end) without else is
            // NULL when no row matches, and getInt reads that as 0. subStr(...,12,5) cuts HH:MM
            // out of the 'YYYY-MM-DD HH:MM:SS' datetime.
            String sql = "SELECT count(*) AS sleep_time,subStr(min(DATETIME(Data_date)),12,5) as start_time,subStr(max(DATETIME(Data_date)),12,5) as end_time, " + "sum(case when Sleep_mode=2 then 1 end) as shallow_time,sum(case when Sleep_mode=1 then 1 end) as deep_time, sum(case when Sleep_mode=3 then 1 end) as awake_time," + "sum(case when Sleep_mode=2 and Posture=7 then 1 end) as shallow_roll,sum(case when Sleep_mode=1 and Posture=7 then 1 end) as deep_roll,sum(case when Sleep_mode=3 and Posture=7 then 1 end) as awake_roll," + "sum(case when Snore_count>0 and Sleep_mode=1 then 1 else 0 end) as deep_snore_time,sum(case when Sleep_mode=1 then Snore_count end) as deep_snore_count," + "sum(case when Snore_count>0 and Sleep_mode=2 then 1 else 0 end) as shallow_snore_time,sum(case when Sleep_mode=2 then Snore_count end) as shallow_snore_count," + "sum(case when Snore_count>0 and Sleep_mode=3 then 1 else 0 end) as awake_snore_time,sum(case when Sleep_mode=3 then Snore_count end) as awake_snore_count," + "avg(Vox_avg) as sound_avg,sum(Snore_count) as snore_count,sum(case when Sleep_mode<0 then Sleep_mode end) as sleep_mark,sum(Fail_snore) as fail_snore,"
                    /**
                     *添加体位时间总数
                     */
                    + "sum(case when Sleep_mode=2 and Posture=1 then 1 else 0 end) as shallow_sleep_postOne, sum(case when Sleep_mode=2 and Posture=2 then 1 else 0 end) as shallow_sleep_postTwo, sum(case when Sleep_mode=2 and Posture=3 then 1 else 0 end) as shallow_sleep_postThree, sum(case when Sleep_mode=2 and Posture=4 then 1 else 0 end) as shallow_sleep_postFour,"
                    + "sum(case when Sleep_mode=2 and Posture=5 then 1 else 0 end) as shallow_sleep_postFive, sum(case when Sleep_mode=2 and Posture=6 then 1 else 0 end) as shallow_sleep_postSix, sum(case when Sleep_mode=2 and Posture=7 then 1 else 0 end) as shallow_sleep_postSeven, "
                    + "sum(case when Sleep_mode=3 and Posture=1 then 1 else 0 end) as awake_sleep_postOne, sum(case when Sleep_mode=3 and Posture=2 then 1 else 0 end) as awake_sleep_postTwo, sum(case when Sleep_mode=3 and Posture=3 then 1 else 0 end) as awake_sleep_postThree, sum(case when Sleep_mode=3 and Posture=4 then 1 else 0 end) as awake_sleep_postFour,"
                    + "sum(case when Sleep_mode=3 and Posture=5 then 1 else 0 end) as awake_sleep_postFive, sum(case when Sleep_mode=3 and Posture=6 then 1 else 0 end) as awake_sleep_postSix, sum(case when Sleep_mode=3 and Posture=7 then 1 else 0 end) as awake_sleep_postSeven, "
                    + "sum(case when Sleep_mode=1 and Posture=1 then 1 else 0 end) as deep_sleep_postOne, sum(case when Sleep_mode=1 and Posture=2 then 1 else 0 end) as deep_sleep_postTwo, sum(case when Sleep_mode=1 and Posture=3 then 1 else 0 end) as deep_sleep_postThree,"
                    + "sum(case when Sleep_mode=1 and Posture=4 then 1 else 0 end) as deep_sleep_postFour, sum(case when Sleep_mode=1 and Posture=5 then 1 else 0 end) as deep_sleep_postFive, sum(case when Sleep_mode=1 and Posture=6 then 1 else 0 end) as deep_sleep_postSix,"
                    + "sum(case when Sleep_mode=1 and Posture=7 then 1 else 0 end) as deep_sleep_postSeven "

                    + "from  MinSnoreDataInfo where Device_type=? and date(Record_date)=? ";
            // day must be in the 'YYYY-MM-DD' form that date(Record_date) produces; the device
            // type is bound as a string.
            cursor = dao.getDatabase().rawQuery(sql, new String[]{deviceType + "", day});

            // An aggregate without GROUP BY always returns one row, so when there are no minute
            // rows count(*) is 0 and the method returns null below.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int sleep_time = cursor.getInt(cursor.getColumnIndex("sleep_time"));// 睡眠时间
                if (sleep_time == 0) {
                    cursor.close();
                    return null;
                }
                xx.setRecord_date(day);
                xx.setSleep_time(sleep_time);
                xx.setDeviceType(deviceType);
                String start = cursor.getString(cursor.getColumnIndex("start_time"));
                if (TextUtils.isEmpty(start)) {
                    xx.setStart_time(-1);
                } else {
                    // Turns "HH:MM" into minutes after midnight, for example "23:45" becomes
                    // 23*60+45 = 1425.
                    String[] start2 = start.split(":");
                    int h = Integer.parseInt(start2[0]);
                    int m = Integer.parseInt(start2[1]);
                    xx.setStart_time(h * 60 + m);
                }

                String end = cursor.getString(cursor.getColumnIndex("end_time"));
                if (TextUtils.isEmpty(start)) {
                    xx.setEnd_time(-1);
                } else {
                    // The same conversion for the latest timestamp, for example "06:30" becomes
                    // 390.
                    String[] start2 = end.split(":");
                    int h = Integer.parseInt(start2[0]);
                    int m = Integer.parseInt(start2[1]);
                    xx.setEnd_time(h * 60 + m);
                }

                // getInt on the averaged value drops the fractional part.
                xx.setSound_avg(cursor.getInt(cursor.getColumnIndex("sound_avg")));
                xx.setFail_snore(cursor.getInt(cursor.getColumnIndex("fail_snore")));

                // Negative mode values are summed, made positive, divided by 12 and truncated, for
                // example a sum of -30 becomes 30/12 = 2.5 and is stored as 2.
                int sleep_mark = -cursor.getInt(cursor.getColumnIndex("sleep_mark"));
                xx.setSleep_mark((int) (sleep_mark * 1f / 12));

                int snore_count = cursor.getInt(cursor.getColumnIndex("snore_count"));//打呼次数
                xx.setSnore_count(snore_count);
                if (snore_count != 0) {
                    // Share of snores not counted as failed, for example 40 snores with 10 failed
                    // gives 0.75; the zero branch avoids the NaN that 0/0 would give.
                    xx.setSuccess_rate(((snore_count - xx.getFail_snore()) * 1f / snore_count));
                } else {
                    xx.setSuccess_rate(0f);
                }

                xx.setShallow_snore_time((cursor.getInt(cursor.getColumnIndex("shallow_snore_time"))));// 浅睡有效打呼时间
                xx.setShallow_roll((cursor.getInt(cursor.getColumnIndex("shallow_roll"))));
                xx.setShallow_snore_count((cursor.getInt(cursor.getColumnIndex("shallow_snore_count"))));// 浅睡打呼次数
                xx.setShallow_time((cursor.getInt(cursor.getColumnIndex("shallow_time"))));// 浅睡时间
                int shallow_sleep_postOne = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postOne"));
                int shallow_sleep_postTwo = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postTwo"));
                int shallow_sleep_postThree = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postThree"));
                int shallow_sleep_postFour = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postFour"));
                int shallow_sleep_postFive = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postFive"));
                int shallow_sleep_postSix = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postSix"));
                int shallow_sleep_postSeven = cursor.getInt(cursor.getColumnIndex("shallow_sleep_postSeven"));//翻身
                // Counts for postures 1 to 7 are packed as "A../B../.../G..", for example
                // "A10/B0/C5/D0/E0/F0/G2"; the G value counts the same rows as shallow_roll.
                xx.setShallowSleepPost(String.format("A%d/B%d/C%d/D%d/E%d/F%d/G%d",
                        shallow_sleep_postOne, shallow_sleep_postTwo, shallow_sleep_postThree,
                        shallow_sleep_postFour, shallow_sleep_postFive, shallow_sleep_postSix,
                        shallow_sleep_postSeven));


                // Deep-sleep fields follow the same pattern as the shallow block, using
                // Sleep_mode=1.
                xx.setDeep_snore_time((cursor.getInt(cursor.getColumnIndex("deep_snore_time"))));
                xx.setDeep_roll((cursor.getInt(cursor.getColumnIndex("deep_roll"))));
                xx.setDeep_snore_count((cursor.getInt(cursor.getColumnIndex("deep_snore_count"))));
                xx.setDeep_time((cursor.getInt(cursor.getColumnIndex("deep_time"))));
                int deep_sleep_postOne = cursor.getInt(cursor.getColumnIndex("deep_sleep_postOne"));
                int deep_sleep_postTwo = cursor.getInt(cursor.getColumnIndex("deep_sleep_postTwo"));
                int deep_sleep_postThree = cursor.getInt(cursor.getColumnIndex("deep_sleep_postThree"));
                int deep_sleep_postFour = cursor.getInt(cursor.getColumnIndex("deep_sleep_postFour"));
                int deep_sleep_postFive = cursor.getInt(cursor.getColumnIndex("deep_sleep_postFive"));
                int deep_sleep_postSix = cursor.getInt(cursor.getColumnIndex("deep_sleep_postSix"));
                int deep_sleep_postSeven = cursor.getInt(cursor.getColumnIndex("deep_sleep_postSeven"));
                xx.setDeepSleepPost(String.format("A%d/B%d/C%d/D%d/E%d/F%d/G%d",
                        deep_sleep_postOne, deep_sleep_postTwo, deep_sleep_postThree,
                        deep_sleep_postFour, deep_sleep_postFive, deep_sleep_postSix,
                        deep_sleep_postSeven));


                // Awake fields follow the same pattern, using Sleep_mode=3.
                xx.setAwake_snore_time((cursor.getInt(cursor.getColumnIndex("awake_snore_time"))));// 清醒有效打呼时间

                xx.setAwake_roll((cursor.getInt(cursor.getColumnIndex("awake_roll"))));
                xx.setAwake_snore_count((cursor.getInt(cursor.getColumnIndex("awake_snore_count"))));// 清醒打呼次数
                xx.setAwake_time((cursor.getInt(cursor.getColumnIndex("awake_time"))));// 清醒时间
                int awake_sleep_postOne = cursor.getInt(cursor.getColumnIndex("awake_sleep_postOne"));
                int awake_sleep_postTwo = cursor.getInt(cursor.getColumnIndex("awake_sleep_postTwo"));
                int awake_sleep_postThree = cursor.getInt(cursor.getColumnIndex("awake_sleep_postThree"));
                int awake_sleep_postFour = cursor.getInt(cursor.getColumnIndex("awake_sleep_postFour"));
                int awake_sleep_postFive = cursor.getInt(cursor.getColumnIndex("awake_sleep_postFive"));
                int awake_sleep_postSix = cursor.getInt(cursor.getColumnIndex("awake_sleep_postSix"));
                int awake_sleep_postSeven = cursor.getInt(cursor.getColumnIndex("awake_sleep_postSeven"));
                xx.setAwakeSleepPost(String.format("A%d/B%d/C%d/D%d/E%d/F%d/G%d",
                        awake_sleep_postOne, awake_sleep_postTwo, awake_sleep_postThree,
                        awake_sleep_postFour, awake_sleep_postFive, awake_sleep_postSix,
                        awake_sleep_postSeven));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return xx;
    }

    /**
     * 已废弃，始终返回空列表
     */
    @Deprecated
    public List<Statistics> getSnoreMonthAll(String year) {
        String sql = "SELECT  avg(asph),avg(signalph),'" + year + "-'|| M ,duration FROM" +
                "(SELECT max(duration ) AS duration ,asph,signalph ,strftime('%m',record_date) as M ,record_date FROM" +
                " statistics  WHERE duration>=60 and strftime('%Y',record_date)='" + year + "'" +
                " GROUP BY record_date) GROUP BY  M";
        List<Statistics> list = new ArrayList<Statistics>();
        return list;
    }

    /**
     * 获取指定日期的统计
     */
    @Deprecated
    public Statistics getStatisticsMaxDay(String day) {
        String sql = "SELECT id,record_date,signalph,asph,sound_avg,success_rate,startMinute,endminute FROM statistics  where   record_date ='" + day + "'  GROUP BY record_date ";
        return selectObject(sql, Statistics.class);
    }


    public List<Integer> getSnoreMonthAllDays(String day, int type) {
        // day is a 'YYYY-MM' month key; '%d' yields zero-padded text such as "05", which getInt
        // reads as 5, with one entry per row, so duplicates are possible.
        String sql = "SELECT  strftime('%d',record_date) from statistics where strftime('%Y-%m',record_date)='" + day + "'  and Device_type =" + type;

        Cursor cursor = null;
        List<Integer> list = null;
        try {
            cursor = rawQuery(sql, null);
            list = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0));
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

    public List<Statistics> getSnoreWeek(int week, int type) {
        // week is compared as text with strftime('%Y%W'), so it must be year*100+week, the same
        // value getRecord puts in its week column; for year Y and week 5 the text is Y followed by
        // "05".
        String sql = "WHERE Device_type=" + type + " and strftime('%Y%W',record_date)='" + week + "'";
        return dao.queryRawCreate(sql).list();
    }


    public Statistics getSnoreLastDay(int type) {
        // Picks the newest dated row with sleep for the device type.
        String sql = "SELECT * FROM Statistics where record_date not null and sleep_time>0 and Device_type=" + type + " ORDER by record_date DESC LIMIT 1 ";

        Cursor cursor = null;
        Statistics list = null;
        try {
            cursor = rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // readEntity maps columns by position starting at offset 0, so it depends on
                // SELECT * returning the table's columns in the order the DAO expects.
                list = dao.readEntity(cursor, 0);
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
     * 第一次记录的 时间
     *
     * @return
     */
    public String getFirstData() {
        // Applies to all device types; ties on the earliest date go to the lowest id, and null is
        // returned when no row has sleep.
        String sql = "SELECT record_date  FROM statistics  where   sleep_time>0 ORDER BY  record_date,id  LIMIT 1";

        String date = null;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                date = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    public String getLastData(int type) {
        // Newest date with sleep for the device type, ties going to the lowest id; null when there
        // is none.
        String sql = "SELECT record_date  FROM statistics  where   sleep_time>0 and Device_type=" + type + " ORDER BY  record_date DESC ,id  LIMIT 1";

        String date = null;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                date = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    public int getLastDeviceType() {
        // Takes the row with the highest id regardless of sleep_time; an empty table or an error
        // gives 0, which callers cannot tell apart from a stored device type of 0.
        String sql = "SELECT Device_type  FROM statistics    ORDER BY id  DESC   LIMIT 1";

        int date = 0;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                date = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    public List<Statistics> getSnoreDayLimitInfor(String day1, String day2) {
        // Inclusive range over all device types, rows with zero sleep_time included; rows are
        // mapped by the inherited selectAll.
        String sql = "select * from Statistics where  record_date>='" + day1 + "' and record_date<='" + day2 + "'";
        return selectAll(sql, Statistics.class);
    }


    /**
     * 删除除最新一条（id 最大）以外的所有记录
     */
    public void delete15m() {
        // Ids are sorted newest first, OFFSET 1 skips the newest, and LIMIT equal to the row count
        // covers the rest: with ids 1, 2 and 3 the subquery gives 2 and 1. With zero or one row,
        // nothing is deleted.
        String son = "   where   id IN(SELECT id FROM statistics    ORDER BY id DESC LIMIT (SELECT count(*) FROM statistics) OFFSET 1)";
        String sql = "DELETE  FROM Statistics" + son;
        excutSql(sql);
    }

}
