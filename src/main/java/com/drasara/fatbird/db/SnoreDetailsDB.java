/*
 * Stores and reads snore records in the SnoreDataInfo table. It uses a generated DAO taken from
 * the app's shared session, plus raw SQL run through inherited helpers. Inserts go through the
 * DAO. Most reads build a query, walk a Cursor, and turn the columns into SnoreDetails objects,
 * date strings or single numbers, closing the cursor on both the success and the exception path.
 * Rows with Up_flag 0 are treated as pending upload, and the update methods set the flag to 1 by
 * id range or by date. Many queries drop Stop_level -2 rows, and several filter by Device_type.
 */
package com.drasara.fatbird.db;

import android.database.Cursor;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.SnoreDetailsDao;
import com.drasara.fatbird.entity.SnoreDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function：打鼾数据查询
 */
public class SnoreDetailsDB extends DatabaseHelper {
    /**
     * Same DAO the constructor hands to the superclass. It is used directly for inserts and for
     * readEntity. CurrentApp.daoSession must already be set when this class is built, since both
     * this field and the constructor read it.
     */
    SnoreDetailsDao dao = CurrentApp.daoSession.getSnoreDetailsDao();

    public SnoreDetailsDB() {
        super(CurrentApp.daoSession.getSnoreDetailsDao());
    }

    /**
     * 转义 SQL 字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside a quoted SQL literal, so it's becomes
        // it''s. A null input stays null and then joins the query as the word null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存打鼾数据
     * @param snoreDetails
     * @return
     */
    public long saveSnoreDatetail(SnoreDetails snoreDetails) {
        // A null record skips the database and returns 0. Otherwise the result is whatever the DAO
        // insert returns.
        long ii = 0;
        if (snoreDetails != null) {
            ii = dao.insert(snoreDetails);
        }
        return ii;
    }

    /**
     * 根据命令判断唯一性
     *
     * @param str
     * @return
     */
    @Override
    public boolean queryExist(String str) {
        // The command string is placed inside quotes in the SQL, so it is escaped first. The check
        // is true when a row has exactly this Cmd_str.
        return super.queryExist("SELECT _id FROM SnoreDataInfo WHERE Cmd_str='" + escapeSql(str) + "'");
    }

    /**
     * 根据id查询该id及后面的数据
     * @param id
     * @return
     */
    public List<SnoreDetails> getSnoreDetails(int id) {
        // Includes the given id itself (>=) and sorts by Data_date, not by _id. This overload also
        // reads Record_date, which the date-based overload leaves unset.
        String sql = " SELECT _id,Minute,Snore,Data_date,Record_date,Stop_level FROM SnoreDataInfo WHERE _id>=? and Stop_level!=? ORDER BY Data_date ";
        List<SnoreDetails> details = new ArrayList<>();
        Cursor sql1 = null;
        try {
            // The id and the excluded level -2 are both bound as strings.
            sql1 = rawQuery(sql, new String[]{id + "","-2"});
            while (sql1.moveToNext()) {
                SnoreDetails detail = new SnoreDetails();
                detail.setId(sql1.getLong(sql1.getColumnIndex("_id")));
                detail.setMinute(sql1.getInt(sql1.getColumnIndex("Minute")));
                detail.setSnore(sql1.getInt(sql1.getColumnIndex("Snore")));
                detail.setDatadate(sql1.getString(sql1.getColumnIndex("Data_date")));
                detail.setRecordDate(sql1.getString(sql1.getColumnIndex("Record_date")));
                detail.setStopLevel(sql1.getInt(sql1.getColumnIndex("Stop_level")));
                details.add(detail);
            }
            // The cursor is closed here and again in the catch, so it is released either way. If
            // an error happens partway through, the rows already read are still returned.
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return details;
    }

    /**
     * 按正常打呼逻辑查询出数据
     * @param recordDate
     * @return
     */
    public List<SnoreDetails> getSnoreDetails(String recordDate,int type) {
        // Only rows with Stop_level above 0 and not 100 count as snoring. The type is written into
        // the SQL as a number, and Record_date is not selected.
        String sql = " SELECT _id,Minute,Snore,Data_date,Stop_level FROM SnoreDataInfo WHERE Record_date=?  and Stop_level>0 and Stop_level!=100 AND Device_type="
                + type + " ORDER BY Data_date ";
        List<SnoreDetails> details = new ArrayList<>();
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, new String[]{recordDate + ""});
            while (sql1.moveToNext()) {
                SnoreDetails detail = new SnoreDetails();
                detail.setId(sql1.getLong(sql1.getColumnIndex("_id")));
                detail.setMinute(sql1.getInt(sql1.getColumnIndex("Minute")));
                detail.setSnore(sql1.getInt(sql1.getColumnIndex("Snore")));
                detail.setDatadate(sql1.getString(sql1.getColumnIndex("Data_date")));
                detail.setStopLevel(sql1.getInt(sql1.getColumnIndex("Stop_level")));
                details.add(detail);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return details;
    }

    /**
     * Takes the device type of the row with the highest _id. Returns -1 when the table is empty or
     * the query fails.
     */
    public int getLastDeviceType() {
        String sql = "SELECT Device_type  FROM SnoreDataInfo    ORDER BY _id  DESC   LIMIT 1";
        int deviceType = -1;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            // LIMIT 1 means this loop reads at most one row.
            sql1.moveToFirst();
            while (!sql1.isAfterLast()) {
                deviceType = sql1.getInt(0);
                sql1.moveToNext();
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return deviceType;
    }

    /**
     * 查询 时间段的最大打呼分贝值
     * @param recordDate
     * @param startum
     * @param endnum
     * @return
     */
    public int getdb(String recordDate, int startum, int endnum) {
        String sql;
        // A start greater than the end means the window crosses midnight. For example, 1380 to 60
        // matches minutes 1380–1440 or minutes up to 60. Otherwise, 60 to 300 is a plain inclusive
        // range.
        if (startum > endnum) {
            sql = "SELECT Max(Sound) from SnoreDataInfo  WHERE Stop_level>0 and Stop_level!=100 and Record_date='" + escapeSql(recordDate)
                    + "' and ((Minute>=" + startum + " and Minute<=1440) or Minute<=" + endnum + ")";
        } else {
            sql = "SELECT Max(Sound) from SnoreDataInfo  WHERE Stop_level>0 and Stop_level!=100 and Record_date='" + escapeSql(recordDate)
                    + "' and Minute>=" + startum + " AND Minute<= " + endnum;
        }
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);

            // MAX returns its value from the first row at once. The method returns 0 when there is
            // no row or the query fails.
            sql1.moveToFirst();
            while (!sql1.isAfterLast()) {
                int max = sql1.getInt(0);
                sql1.close();
                return max;
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return 0;
    }

    /**
     * 查找日期
     *
     * @param id
     * @return
     */
    public List<String> getCurrentSyncDate(long id) {
        // Uses a strict _id > id, unlike getSnoreDetails(int), which uses >=. GROUP BY gives one
        // entry per Record_date, and there is no ORDER BY.
        String sql = "SELECT Record_date FROM SnoreDataInfo WHERE _id>" + id + " and Stop_level!=-2 GROUP BY Record_date";
        List<String> strings = new ArrayList<>();
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            while (sql1.moveToNext()) {
                strings.add(sql1.getString(0));
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return strings;
    }

    public List<String> getCurrentSyncDate(String date,int type) {
        // Dates are compared as strings. This follows date order only for fixed-width text such as
        // the yyyy-MM-dd default returned by getLastDateOfType.
        String sql = "SELECT Record_date FROM SnoreDataInfo WHERE Record_date>='" + escapeSql(date)
                + "' and Stop_level!=-2 and Device_type=" + type + " GROUP BY Record_date ";
        List<String> strings = new ArrayList<>();
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            while (sql1.moveToNext()) {
                strings.add(sql1.getString(0));
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return strings;
    }
    /**
     * 获取最后的天数
     * @param count
     * @return
     */
    public List<String> getLastDate(int count) {
        // Returns up to count distinct dates, newest first. The count is written into the SQL as a
        // number.
        String sql = " select Record_date FROM SnoreDataInfo  GROUP BY Record_date ORDER BY Record_date DESC LIMIT " + count;
        List<String> strings = new ArrayList<>();
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            while (sql1.moveToNext()) {
                strings.add(sql1.getString(0));
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return strings;
    }

    /**
     * 获取首天最早一条数据的id
     * @param ids
     * @return
     */
    public int getCurrentDayFirstID(long ids) {
        // The inner query finds the Record_date of the first row after ids, skipping Stop_level
        // -2. The outer query returns that day's row with the earliest Data_date, whatever its
        // Stop_level and even if its _id is not after ids. Returns -1 when nothing matches.
        String sql = "SELECT _id FROM  SnoreDataInfo WHERE  Record_date=(   SELECT Record_date FROM SnoreDataInfo WHERE _id>? and Stop_level!=-2  ORDER BY _id LIMIT 1   ) ORDER BY Data_date ASC LIMIT 1";
        int strings = -1;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, new String[]{ids + ""});
            if (sql1.moveToFirst()) {
                strings = sql1.getInt(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return strings;
    }

    /**
     * 获取与该id同日同分钟的第一条数据id
     * @param ids
     * @return
     */
    public long getLastMinuteId(long ids){
        // Two subqueries fetch the Minute and Record_date of row ids. The outer query then takes
        // the lowest _id with both the same minute and the same date. The lowercase minute still
        // matches, because SQLite column names ignore case.
        String sql = "SELECT _id FROM  SnoreDataInfo WHERE minute=(SELECT  Minute FROM SnoreDataInfo WHERE _id=" + ids
                + " ORDER BY _id LIMIT 1)  and Record_date=(SELECT Record_date FROM SnoreDataInfo WHERE _id=" + ids
                + " ORDER BY _id LIMIT 1) ORDER BY _id ASC LIMIT 1";
        // If row ids does not exist, the subqueries give NULL and nothing matches, so ids itself
        // is returned.
        long strings=ids;
        Cursor sql1=null;
        try {
            sql1 = rawQuery(sql, null);
            if (sql1.moveToFirst()) {
                strings = sql1.getInt(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return strings;
    }
    //获取查询日期的前一天
    public String getBeforedate(String str) {
        // Returns the nearest earlier date that has data, not the calendar day before. With data
        // only on days D1 and D3, passing D3 gives D1. MAX with no match yields NULL, so the
        // result is null.
        String sql = "select max(Record_date) from SnoreDataInfo where Record_date<?";
        String date = null;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, new String[]{str});
            if (sql1.moveToFirst()) {
                date = sql1.getString(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return date;
    }

    /**
     * Highest _id for the device type. Returns 0 when none exist or the query fails.
     */
    public int getLastId(int deviceType){
        String sql="select _id from SnoreDataInfo where Device_type="+deviceType+" order by _id desc   limit  1";
        int id=0;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            if (sql1.moveToFirst()) {
                id = sql1.getInt(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return id;
    }

    public String getLastDateOfType(int deviceType){
        // NOTNULL is SQLite's postfix not-null test. Stop_level >= 0 keeps level 0 rows, which the
        // snoring queries drop.
        String sql="select Record_date from SnoreDataInfo WHERE Record_date NOTNULL and Stop_level>=0 AND Device_type="
                +deviceType+" order by Record_date  DESC  limit  1";
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, null);
            if (sql1.moveToFirst()) {
                String date = sql1.getString(0);
                sql1.close();
                return date;
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        // Fallback when the type has no dated rows or the query fails.
        return "2000-01-01";
    }

    //获取查询日期的后一天
    public String getAfterdate(String str) {
        // Mirror of getBeforedate: MIN over later dates gives the next date that has data, or
        // null.
        String sql = "select min(Record_date) from SnoreDataInfo where Record_date>?";
        String date = null;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, new String[]{str});
            if (sql1.moveToFirst()) {
                date = sql1.getString(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return date;
    }


    /**
     * Unlike saveSnoreDatetail, there is no null check; the record goes straight to the DAO
     * insert.
     */
    public long saveSnoreDetail(SnoreDetails snoreDetails) {
        return dao.insert(snoreDetails);
    }

    @Deprecated
    public void updateSnoreFlag(int oldFlag, int newFlag) {
        // Changes every row carrying oldFlag to newFlag in one statement.
        String sql = "update SnoreDataInfo set Up_flag=" + newFlag + " where Up_flag=" + oldFlag;
        excutSql(sql);
    }

    /**
     * 根据日期查找打鼾情况
     *
     * @param dataA
     * @param dataB
     * @return
     */
    public Map<String, HashMap<String, Integer>> findbyDate(String dataA, String dataB) {
        // Per date in the inclusive range, counts rows with Stop_level above 0 and how many of
        // those are level 9. A day with levels 1, 9, 9 and 0 gives snoring 3 and stop_no_snoring9
        // 2.
        String sql = "select count(*) as count, sum ( case when Stop_level = 9 then 1 else 0 end ) as stoplevel9, Record_date as date from SnoreDataInfo where Stop_level>0 and Record_date >= ? and Record_date <= ? group by Record_date ";
        Map<String, HashMap<String, Integer>> mapdate = null;
        Cursor sql1 = null;
        try {
            sql1 = rawQuery(sql, new String[]{dataA, dataB});
            // The map is created only after the query runs. A failing query therefore returns
            // null, while a range with no matching dates gives an empty map.
            mapdate = new HashMap<>();
            while (sql1.moveToNext()) {
                HashMap<String, Integer> mapnum = new HashMap<>();
                mapnum.put("snoring", sql1.getInt(sql1.getColumnIndex("count")));
                mapnum.put("stop_no_snoring9", sql1.getInt(sql1.getColumnIndex("stoplevel9")));
                mapdate.put(sql1.getString(sql1.getColumnIndex("date")), mapnum);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }

        return mapdate;
    }

    /**
     * 获取最后一次同步日期时间
     *
     * @return
     */
    public String getlastDate() {
        // Latest Data_date across all rows and devices. Null when the table is empty.
        String sql = "select max(Data_date) from SnoreDataInfo";
        Cursor sql1 = null;
        String s = null;
        try {
            sql1 = rawQuery(sql, null);
            if (sql1.moveToFirst()) {
                s = sql1.getString(0);
            }
            sql1.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sql1 != null) {
                sql1.close();
            }
        }
        return s;
    }

    public List<SnoreDetails> getNoUpdateData(int size){
        // Returns up to size pending rows in _id order. The size is written into the SQL as a
        // number.
        String sql="select * FROM SnoreDataInfo WHERE Up_flag=0 ORDER BY _id LIMIT  "+size;
        // The column names (_id, Record_date...) differ from the entity fields, so rows are read
        // in the DAO's column order.
        List<SnoreDetails> list = new ArrayList<>();
        Cursor cursor = rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(dao.readEntity(cursor, 0));
        }
        cursor.close();
        return list;
    }

    public void updateUploadState(long startID,long endID){
        // Both bounds are inclusive. For example, 10 and 19 mark ids 10 through 19, including any
        // rows in that range that were not in a fetched batch.
        String sql="UPDATE   SnoreDataInfo SET Up_flag=1 WHERE _id>="+startID+" AND _id<="+endID;
        excutSql(sql);
    }

    public void deletaDataOfId(long id){
        String sql="delete  FROM SnoreDataInfo WHERE _id="+id;
        excutSql(sql);
    }

    public void updateProId(int proId){
        // Only rows still holding -1 get the new Device value; rows with any other value are left
        // as they are.
        String sql="UPDATE   SnoreDataInfo SET Device="+proId+" WHERE Device=-1";
        excutSql(sql);
    }

    public List< String> getUploadDate(int deviceType){
        // Distinct pending dates for the device, oldest first. Returns null rather than an empty
        // list when there are none or on error, and this catch prints nothing.
        String sql="    SELECT record_date FROM  SnoreDataInfo WHERE   Up_flag=0 and record_date not NULL and Device_type="
                +deviceType+" group by record_date  ORDER BY record_date ";
        List<String> dates=null;
        Cursor sql1=null;
        try {
            sql1 = rawQuery(sql, null);
           if(sql1.getCount()>0) {
               dates = new ArrayList<>();
               sql1.moveToFirst();
               while (!sql1.isAfterLast()) {
                   dates.add(sql1.getString(0));
                   sql1.moveToNext();
               }
           }
            sql1.close();
        } catch (Exception e) {
            if (sql1 != null) {
                sql1.close();
            }
        }
        return dates;

    }

    public List<String> getUploadData( String date, int deviceType){
        // Returns the Cmd_str of every row on that date for the device, whatever its Up_flag.
        // Returns null when there are none.
        String sql="SELECT cmd_str FROM  SnoreDataInfo WHERE   record_date='"+escapeSql(date)+"' and Device_type="+deviceType;
        List<String> str=null;
        Cursor sql1=null;
        try {
            sql1 = rawQuery(sql, null);
            if(sql1.getCount()>0) {
                str = new ArrayList<>();
                sql1.moveToFirst();
                while (!sql1.isAfterLast()) {
                    str.add(sql1.getString(0));
                    sql1.moveToNext();
                }
            }
            sql1.close();
        } catch (Exception e) {
            if (sql1 != null) {
                sql1.close();
            }
        }
        return str;
    }

    public void updateAudioOfDay(String date){
        // Marks every row on that date as uploaded, across all device types.
        String sql="UPDATE SnoreDataInfo SET Up_flag=1 WHERE Record_date='"+escapeSql(date)+"'";
        excutSql(sql);
    }
}
