/*
 * Reads and writes per-minute snore summary rows, using a generated DAO for inserts and raw SQL
 * through inherited DatabaseHelper helpers (rawQuery, excutSql, selectObject, selectAll) for
 * everything else. The constructor takes the DAO from CurrentApp.daoSession, so that session must
 * exist first, and the aggregation queries read CurrentApp.user, which must be set before they
 * run. The getSnoreMinuteList family groups raw SnoreDataInfo rows into one SnoreMinute per
 * Record_date and Minute, the same type saveSnoreMinuteList stores. The other queries return date
 * lists or small int arrays, comparing Record_date as text.
 */
package com.drasara.fatbird.db;

import android.database.Cursor;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.SnoreMinuteDao;
import com.drasara.fatbird.entity.SnoreMinute;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the SnoreMinute DAO to DatabaseHelper, whose raw-query helpers run the SQL strings built
 * below.
 */
public class SnoreMinuteDB extends DatabaseHelper {
	/**
	 * Used only for the greenDAO insert calls; reads and deletes go through the inherited raw-SQL
	 * helpers.
	 */
	private SnoreMinuteDao dao;

	public SnoreMinuteDB() {
		// Both the superclass and the field take their DAO from the same session, so the session
		// must be created before this constructor runs.
		super(CurrentApp.daoSession.getSnoreMinuteDao());
		dao = CurrentApp.daoSession.getSnoreMinuteDao();
	}

	/**
	 * Returns 0 for a null argument without touching the database; otherwise returns the row id
	 * from insertOrReplace, which overwrites any row with the same key.
	 */
	public long saveSnoreMinute(SnoreMinute snoreMinute) {
		if (snoreMinute == null) {
			return 0;
		}
		return dao.insertOrReplace(snoreMinute);
	}

	// Removes the most recently inserted minute row.
	public void deleteLastMinute() {
		// The subquery picks the single largest _id, so on an empty table nothing is deleted.
		String sql = "DELETE FROM " + SnoreMinuteDao.TABLENAME
				+ " WHERE _id=(SELECT _id FROM " + SnoreMinuteDao.TABLENAME
				+ "  ORDER BY _id DESC LIMIT 1)";
		excutSql(sql);
	}

	/**
	 * Despite the name, deletes every row of that device type whose Record_date sorts on or after
	 * uDate as text, so uDate must use the same "yyyy-MM-dd" style as the stored dates.
	 */
	public void deleteLastMinute(String uDate, int Device_type) {
		String sql = "DELETE FROM " + SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date>='" + uDate + "' and Device_type="
				+ Device_type;
		excutSql(sql);
	}

	/**
	 * All rows are written in one transaction, so a failure writes none of them; the return value
	 * is 0 whatever the list size.
	 */
	public long saveSnoreMinuteList(List<SnoreMinute> snoreMinutelist) {
		dao.insertOrReplaceInTx(snoreMinutelist);
		return 0;
	}

	public SnoreMinute getSnoreMinute() {
		// The query has no filter or ordering, so the row returned is whichever one selectObject
		// takes from the whole table.
		String sql = "select * from " + SnoreMinuteDao.TABLENAME + "";
		return selectObject(sql, SnoreMinute.class);
	}

	/**
	 * Deletes rows from this table whose Record_date is among the intdate newest distinct dates of
	 * SnoreDataInfo, not of this table; with intdate 5 that is the five latest dates found there.
	 */
	public void delete5day(int intdate) {
		String sql = "DELETE FROM "
				+ SnoreMinuteDao.TABLENAME
				+ " WHERE   "
				+ "Record_date"
				+ " IN( "
				+ "select "
				+ "Record_date"
				+ " FROM "
				+ "SnoreDataInfo"
				+ "  GROUP BY "
				+ "Record_date"
				+ " ORDER BY Record_date DESC LIMIT " + intdate + ")";
		excutSql(sql);
	}

	/**
	 * Returns {sum of Snore_count, sum of Fail_snore} over MinSnoreDataInfo rows for the date; on
	 * an error the stack trace is printed and the array stays at zeros.
	 */
	public int[] getSnoreDayNumber(String rDate) {
		int[] a = new int[2];
		String sql = "select   sum(Snore_count), sum(Fail_snore) from  MinSnoreDataInfo WHERE  Record_date ='"
				+ rDate + "'";
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				a[0] = cursor.getInt(0);
				a[1] = cursor.getInt(1);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		return a;
	}

	/**
	 * Returns the newest Record_date by text order, or null when the table has no rows.
	 */
	public String getLastRecordDate() {
		String date = null;
		Cursor c = rawQuery("select Record_date FROM " + SnoreMinuteDao.TABLENAME
				+ "  order by Record_date DESC  LIMIT 1 ", null);
		c.moveToFirst();
		if (c.getCount() <= 0) {
			c.close();
			return null;
		}
		date = c.getString(0);
		c.close();
		return date;
	}

	/**
	 * Lists distinct record dates, newest first; if rawQuery throws, the list was never created
	 * and null is returned.
	 */
	public List<String> getAllRecordDate() {
		String sql = "select Record_date FROM " + SnoreMinuteDao.TABLENAME
				+ " GROUP BY Record_date ORDER BY Record_date DESC ";
		List<String> list = null;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			list = new ArrayList<String>();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				list.add(c.getString(0));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * ym is expected as "yyyy-MM"; the "-31" upper bound works for every month because text order
	 * puts any day of that month at or below "-31".
	 */
	public List<String> getMonthRecordDateatelybefore(String ym) {
		List<String> list = null;
		String start = ym + "-31";
		String sql = "select Record_date FROM " + SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date<='" + start + "'" + " ORDER BY "
				+ "Record_date"
				+ " DESC LIMIT 1";
		Cursor c = null;
		Cursor c1 = null;
		try {
			c = rawQuery(sql, null);
			// No record on or before that month means null, not an empty list.
			if (c.getCount() <= 0) {
				c.close();
				return null;
			}
			c.moveToFirst();
			// Takes the year-month prefix of the nearest earlier date, so Record_date must start
			// with "yyyy-MM"; for ym "YYYY-05" with data only in March, the March dates come back.
			String ype = c.getString(0).substring(0, 7);
			String start1 = ype + "-01";
			String end = ype + "-31";
			// Second query lists every distinct date of the found month, newest first.
			c1 = rawQuery(
					"select Record_date FROM " + SnoreMinuteDao.TABLENAME
							+ " WHERE Record_date<='" + end + "'"
							+ "  and Record_date>='" + start1 + "'  "
							+ "GROUP BY Record_date ORDER BY Record_date DESC ",
					null);
			list = new ArrayList<String>();
			c1.moveToFirst();
			while (!c1.isAfterLast()) {
				list.add(c1.getString(0));
				c1.moveToNext();
			}
			c1.close();
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			if (c1 != null) {
				c1.close();
			}
		}
		return list;
	}

	/**
	 * Uses a strict text comparison with ym; a date such as "YYYY-05-01" compares greater than the
	 * bare "YYYY-05" because it extends that prefix, so when ym is a year-month with data in it,
	 * that month itself is found.
	 */
	public List<String> getMonthRecordDateatelyafter(String ym) {
		List<String> list = null;
		String sql = "select Record_date FROM " + SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date>'" + ym + "'" + " ORDER BY "
				+ "Record_date"
				+ " ASC LIMIT 1";
		Cursor c = null;
		Cursor ca = null;
		try {
			c = rawQuery(sql, null);
			if (c.getCount() <= 0) {
				c.close();
				return null;
			}
			c.moveToFirst();
			// As in the earlier variant, the found date's first seven characters choose which
			// month's dates are listed.
			String ype = c.getString(0).substring(0, 7);
			String start = ype + "-01";
			String end = ype + "-31";
			ca = rawQuery("select Record_date FROM "
					+ SnoreMinuteDao.TABLENAME + " WHERE Record_date<='" + end
					+ "'" + "  and Record_date>='" + start + "'  "
					+ "GROUP BY Record_date ORDER BY Record_date DESC ", null);
			list = new ArrayList<String>();
			ca.moveToFirst();
			while (!ca.isAfterLast()) {
				list.add(ca.getString(0));
				ca.moveToNext();
			}
			ca.close();
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
			if (ca != null) {
				ca.close();
			}
		}
		return list;
	}

	/**
	 * Bounds "-01" and "-31" cover every day of the month in text order; dates come back distinct
	 * and newest first.
	 */
	public List<String> getMonthRecordDate(String yearmonth) {
		String sql = "select Record_date FROM " + SnoreMinuteDao.TABLENAME
				+ "   WHERE Record_date>= '" + yearmonth + "-01'"
				+ " AND Record_date<='" + yearmonth + "-31' "
				+ "GROUP BY Record_date  ORDER BY Record_date DESC   ";
		List<String> list = null;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			list = new ArrayList<String>();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				list.add(c.getString(0));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Inner query sums counts per date and per hour bucket (Minute/60, so Minute 125 falls in
	 * bucket 2); the outer query keeps, for each date, the bucket with the highest hourly
	 * Snore_count. SQLite takes the bare Fail_snore and Minute columns from the row holding that
	 * max. start is exclusive and end inclusive.
	 */
	public List<SnoreMinute> getRecordLimitDate(String start, String end) {
		String sql = "SELECT  max(Snore_count)as Snore_count ,Fail_snore, Record_date , Minute " + "FROM"
				+ "(SELECT sum(Snore_count) as Snore_count ,sum(Fail_snore) as Fail_snore , Record_date,Minute FROM "
				+ SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date IN( select Record_date  "
				+ "FROM "
				+ SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date>'"
				+ start
				+ "' and Record_date<='"
				+ end
				+ "'"
				+ " GROUP BY Record_date ORDER BY  Record_date ASC) "
				+ "GROUP BY Record_date,Minute/60 ORDER BY  Record_date ASC ) "
				+ "GROUP BY Record_date";
		return selectAll(sql, SnoreMinute.class);
	}

	public int[] getsphofday1(String date, int s, int end) {
		int[] a = new int[2];
		String sql;
		// When s > end the window runs past the end of the day: with s=1320 and end=360, rows with
		// Minute from 1320 to 1440 or up to 360 are summed.
		if (s > end) {
			sql = "SELECT sum(Snore_count) ,sum(Fail_snore+Snore_count)" + "FROM "
					+ SnoreMinuteDao.TABLENAME + "  WHERE "
					+ "Record_date" + "='"
					+ date + "' and ((" + "Minute"
					+ ">=" + s + " and " + "Minute"
					+ "<=1440) or " + "Minute" + "<="
					+ end + ")";
		} else {
			// Normal window: both bounds inclusive.
			sql = "SELECT sum(Snore_count)  ,sum(Fail_snore+Snore_count)" + " FROM "
					+ SnoreMinuteDao.TABLENAME + "  WHERE "
					+ "Record_date" + "='"
					+ date + "' and " + "Minute"
					+ ">=" + s + " AND "
					+ "Minute" + "<= " + end;
		}
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			// The aggregate yields one row, so the loop stores at most one pair; on an error the
			// array stays at zeros.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				a[0] = c.getInt(0);// 鼾声数
				a[1] = c.getInt(1);// 鼾声数和失败次数
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
		}
		return a;
	}

	/**
	 * Returns {first Minute, last Minute, span}, ordered by Data_date; if dd has no rows, reading
	 * the empty cursor throws.
	 */
	public int[] getLastSleepTime(String dd) {
		int[] a = new int[3];
		Cursor c = rawQuery("select " + "Minute" + " FROM "
				+ SnoreMinuteDao.TABLENAME + " WHERE  "
				+ "Record_date" + "='" + dd + "' "
				+ "order by " + "Data_date"
				+ " ASC LIMIT 1 ", null);
		c.moveToFirst();
		a[0] = c.getInt(0);// 入睡
		Cursor ca = rawQuery("select " + "Minute" + " FROM "
				+ SnoreMinuteDao.TABLENAME + " WHERE  "
				+ "Record_date" + "='" + dd + "' "
				+ "order by " + "Data_date"
				+ " DESC LIMIT 1 ", null);
		ca.moveToFirst();
		a[1] = ca.getInt(0);// 醒来
		// The end wrapping below the start means the span crossed the day boundary: start 1380 and
		// end 420 give 1440-1380+420 = 480.
		if (a[1] < a[0]) {
			a[2] = 1440 - a[0] + a[1];// 睡眠时间
		} else
			a[2] = a[1] - a[0];
		ca.close();
		c.close();
		return a;
	}

	/**
	 * The SQL average is truncated to an int by getInt.
	 */
	public int getAvgVox(String dd) {
		int avg = 0;
		Cursor c = rawQuery("select avg(" + "Vox_avg"
				+ ") FROM " + SnoreMinuteDao.TABLENAME + " WHERE  "
				+ "Record_date" + "='" + dd
				+ "' ", null);
		c.moveToFirst();
		avg = c.getInt(0);// 音量均值
		c.close();
		return avg;
	}
	
	/**
	 * Groups raw SnoreDataInfo rows with _id above lastId for the current user into one entry per
	 * Record_date and Minute, skipping stop_level -1 and 100. Each row whose stop_level is a
	 * positive multiple of 9 adds 9 to failureCount (levels 9, 18, 3 give 18). Snore_count counts
	 * rows with a positive level. posture is the group average when that is a whole number, else 7
	 * (2,2 gives 2; 2,3 gives 7).
	 */
	@Deprecated
	public List<SnoreMinute> getSnoreMinuteList(long lastId) {
		String sql = "select sum(CASE WHEN stop_level%9==0 and stop_level>0 THEN 9 else 0 end ) AS failureCount ," +
						"Data_date,date(Record_date) as Record_date," +
						"sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
						"max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
						" case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
						" as posture,cast (Avg(sound) as int)AS voxAvg,User_id from  SnoreDataInfo " +
						"where _id>" + lastId + " and stop_level!=-1 and stop_level!=100 " +
						" and user_id=" + CurrentApp.user.getId() +
						" group by Record_date, Minute ORDER BY _id";

		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
            // An empty result returns an empty list rather than null.
            if (c == null || c.getCount() <= 0) {
                if (c != null) c.close();
                return snoreMinuteList;
            }

			c.moveToFirst();
            do {
                SnoreMinute snoreMinute = new SnoreMinute();
                // Each row is mapped in its own try, so a row that fails to map is skipped and the
                // loop goes on.
                try {
                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("failureCount")));
                    snoreMinute.setDatadate(c.getString(c.getColumnIndex("Data_date")));
                    snoreMinute.setRecordDate(c.getString(c.getColumnIndex("Record_date")));

                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("gsensor_max")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("gsensor_sum")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("posture")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("voxAvg")));
                    snoreMinute.setUserid(c.getLong(c.getColumnIndex("User_id")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}
	/**
	 * Same grouping as the lastId variant, but positive multiples of 6 add 6 to failureCount,
	 * negative stop levels are excluded, rows are chosen by Record_date on or after date, and
	 * Device_type is also read.
	 */
	@Deprecated
	public List<SnoreMinute> getSnoreMinuteList_VVE(String date) {
		String sql = "select sum(CASE WHEN stop_level%6==0 and stop_level>0 THEN 6 else 0 end ) AS failureCount ," +
				"Data_date,date(Record_date) as Record_date," +
				"sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
				"max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
				" case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
				" as posture,cast (Avg(sound) as int)AS voxAvg,User_id , Device_type from  SnoreDataInfo " +
				"where Record_date>='" + date + "' and stop_level>=0 and stop_level!=100" +
				" and user_id=" + CurrentApp.user.getId() +
				" group by Record_date, Minute ORDER BY _id";
		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
            if (c == null || c.getCount() <= 0) {
                if (c != null) c.close();
                return snoreMinuteList;
            }

			c.moveToFirst();
            do {
                SnoreMinute snoreMinute = new SnoreMinute();
                try {
                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("failureCount")));
                    snoreMinute.setDatadate(c.getString(c.getColumnIndex("Data_date")));
                    snoreMinute.setRecordDate(c.getString(c.getColumnIndex("Record_date")));

                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("gsensor_max")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("gsensor_sum")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("posture")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("voxAvg")));
                    snoreMinute.setUserid(c.getLong(c.getColumnIndex("User_id")));
                    snoreMinute.setDeviceType(c.getInt(c.getColumnIndex("Device_type")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}

	/**
	 * Device type 2 uses the multiple-of-9 failure rule and drops only stop_level -1; types 10 and
	 * 11 use the multiple-of-6 rule and require stop_level >= 0, except that type 11 also keeps
	 * rows whose Snore equals 6. triggercount is the number of raw rows in each minute group.
	 */
	public List<SnoreMinute> getSnoreMinuteList(String recorddate, int deviceType) {
		String sql = "";
        if (deviceType == 2) {
            sql = "select count(*) as triggercount,sum(CASE WHEN stop_level%9==0 and stop_level>0 THEN 9 else 0 end ) AS failureCount ," +
                    "Data_date,date(Record_date) as Record_date," +
                    "sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
                    "max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
                    " case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
                    " as posture,cast (Avg(sound) as int)AS voxAvg,User_id  from  SnoreDataInfo " +
                    "where Record_date='" + recorddate + "' and stop_level!=-1 and stop_level!=100" +
                    " and user_id=" + CurrentApp.user.getId() + " and Device_type =" + deviceType +
                    " group by Record_date, Minute ORDER BY _id";
        } else if (deviceType == 10) {
            sql = "select count(*) as triggercount, sum(CASE WHEN stop_level%6==0 and stop_level>0 THEN 6 else 0 end ) AS failureCount ," +
                    "Data_date,date(Record_date) as Record_date," +
                    "sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
                    "max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
                    " case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
                    " as posture,cast (Avg(sound) as int)AS voxAvg,User_id from  SnoreDataInfo " +
                    "where Record_date='" + recorddate + "' and stop_level>=0 and stop_level!=100" +
                    " and user_id=" + CurrentApp.user.getId() + " and Device_type =" + deviceType +
                    "  group by Record_date, Minute ORDER BY _id";
        } else if (deviceType == 11) {
            sql = "select count(*) as triggercount, sum(CASE WHEN stop_level%6==0 and stop_level>0 THEN 6 else 0 end ) AS failureCount ," +
                    "Data_date,date(Record_date) as Record_date," +
                    "sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
                    "max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
                    " case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
                    " as posture,cast (Avg(sound) as int)AS voxAvg,User_id from  SnoreDataInfo " +
                    "where Record_date='" + recorddate + "' and (stop_level>=0 or Snore==6) and stop_level!=100" +
                    " and user_id=" + CurrentApp.user.getId() + " and Device_type =" + deviceType +
                    "  group by Record_date, Minute ORDER BY _id";
        } else {
            new NullPointerException();
            // Any device type other than 2, 10 or 11 returns null before a query runs.
            return null;
        }
		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {

			c = rawQuery(sql, null);

			if (c == null || c.getCount() <= 0) {
				if (c != null) c.close();
				return snoreMinuteList;
			}
			c.moveToFirst();

			do {
				SnoreMinute snoreMinute = new SnoreMinute();
                try {
                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("failureCount")));
                    snoreMinute.setDatadate(c.getString(c.getColumnIndex("Data_date")));
                    snoreMinute.setRecordDate(c.getString(c.getColumnIndex("Record_date")));
                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("gsensor_max")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("gsensor_sum")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("posture")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("voxAvg")));
                    snoreMinute.setUserid(c.getLong(c.getColumnIndex("User_id")));
					// The query does not select Device_type, so the argument is stored instead.
					snoreMinute.setDeviceType(deviceType);
                    snoreMinute.setTriggerCount(c.getInt(c.getColumnIndex("triggercount")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}
	/**
	 * Limits rows to the intdate newest distinct Record_date values in SnoreDataInfo; that
	 * subquery does not filter by user, while the outer query keeps only the current user's rows.
	 * Uses the multiple-of-9 failure rule.
	 */
	@Deprecated
	public List<SnoreMinute> getSnoreMinuteList2(int intdate) {
		String sql = "select sum(CASE WHEN stop_level%9==0 and stop_level>0 THEN 9 else 0 end ) AS failureCount ," +
						"Data_date,date(Record_date) as Record_date," +
						"sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
						"max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
						" case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
						" as posture,cast (Avg(sound) as int)AS voxAvg,User_id from  SnoreDataInfo " +
						"where  Record_date IN( select Record_date " + "FROM " + "SnoreDataInfo"
						+ "  GROUP BY " + "Record_date"
						+ " ORDER BY Record_date DESC LIMIT " + intdate
						+ ")and stop_level!=-1 and stop_level!=100 " +
						" and user_id=" + CurrentApp.user.getId() +
						"  group by Record_date, Minute ORDER BY _id";
		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {
			c = rawQuery(sql, null);

			if (c == null || c.getCount() <= 0) {
				if (c != null) c.close();
				return snoreMinuteList;
			}
			c.moveToFirst();

            do {
                SnoreMinute snoreMinute = new SnoreMinute();
                try {

                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("failureCount")));
                    snoreMinute.setDatadate(c.getString(c.getColumnIndex("Data_date")));
                    snoreMinute.setRecordDate(c.getString(c.getColumnIndex("Record_date")));

                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("gsensor_max")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("gsensor_sum")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("posture")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("voxAvg")));
                    snoreMinute.setUserid(c.getLong(c.getColumnIndex("User_id")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}
	/**
	 * Same date window and stop_level filter as getSnoreMinuteList2, but positive multiples of 6
	 * add 6 to failureCount.
	 */
	@Deprecated
	public List<SnoreMinute> getSnoreMinuteListVVE(int intdate) {
		String sql = "select sum(CASE WHEN stop_level%6==0 and stop_level>0 THEN 6 else 0 end ) AS failureCount ," +
				"Data_date,date(Record_date) as Record_date," +
				"sum(case when Stop_level>0  then 1 else 0 end) as Snore_count, Minute," +
				"max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum," +
				" case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end " +
				" as posture,cast (Avg(sound) as int)AS voxAvg,User_id from  SnoreDataInfo " +
				"where  Record_date IN( select Record_date " + "FROM " + "SnoreDataInfo"
				+ "  GROUP BY " + "Record_date"
				+ " ORDER BY Record_date DESC LIMIT " + intdate
				+ ")and stop_level!=-1 and stop_level!=100 " +
				" and user_id=" + CurrentApp.user.getId() +
				"  group by Record_date, Minute ORDER BY _id";

		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {
			c = rawQuery(sql, null);

			if (c == null || c.getCount() <= 0) {
				if (c != null) c.close();
				return snoreMinuteList;
			}
			c.moveToFirst();
            do {
                SnoreMinute snoreMinute = new SnoreMinute();
                try {

                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("failureCount")));
                    snoreMinute.setDatadate(c.getString(c.getColumnIndex("Data_date")));
                    snoreMinute.setRecordDate(c.getString(c.getColumnIndex("Record_date")));
                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("gsensor_max")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("gsensor_sum")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("posture")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("voxAvg")));
                    snoreMinute.setUserid(c.getLong(c.getColumnIndex("User_id")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}

	/**
	 * Reads stored minute rows of this table for one date and device type, in Data_date order,
	 * unlike the grouping queries above, which read SnoreDataInfo.
	 */
	public List<SnoreMinute> getRecordDateData(String rDate, int deviceType) {
		String sql = "select Snore_count,Minute,posture,Fail_snore,Vox_avg,gsensor_max,sleep_mode,gsensor_sum from  "
				+ SnoreMinuteDao.TABLENAME + "  WHERE  "
				+ "Record_date" + " ='" + rDate + "' " +
				"and Device_type="+deviceType+" ORDER BY Data_date ";
		List<SnoreMinute> snoreMinuteList = new ArrayList<SnoreMinute>();
		Cursor c = null;
		try {
			c = rawQuery(sql, null);

			if (c == null || c.getCount() <= 0) {
				if (c != null) c.close();
				return snoreMinuteList;
			}
			c.moveToFirst();

			do {
				SnoreMinute snoreMinute = new SnoreMinute();
                try {
                    snoreMinute.setAnitCount(c.getInt(c.getColumnIndex("Snore_count")));
                    snoreMinute.setMinute(c.getInt(c.getColumnIndex("Minute")));
                    snoreMinute.setPosture(c.getInt(c.getColumnIndex("Posture")));
                    snoreMinute.setFailureCount(c.getInt(c.getColumnIndex("Fail_snore")));
                    snoreMinute.setVoxAvg(c.getInt(c.getColumnIndex("Vox_avg")));
                    snoreMinute.setGsensorMax(c.getInt(c.getColumnIndex("Gsensor_max")));
                    // Sleep_mode is read as a float, unlike the other int columns.
                    snoreMinute.setSleepMode(c.getFloat(c.getColumnIndex("Sleep_mode")));
                    snoreMinute.setGsensorSum(c.getInt(c.getColumnIndex("Gsensor_sum")));
                    snoreMinuteList.add(snoreMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
		}
		return snoreMinuteList;
	}

	/**
	 * Returns the distinct record dates strictly after endtime in text order, or null when there
	 * are none or the query fails, never an empty list.
	 */
	public List<String> getLastOfDate(String endtime) {
		String sql = "SELECT Record_date FROM "
				+ SnoreMinuteDao.TABLENAME
				+ " WHERE Record_date>'"
				+ endtime
				+ "'"
				+ " GROUP BY Record_date";
		List<String> list = null;
		Cursor c = null;
		try {

			c = rawQuery(sql, null);
			if (c.getCount() > 0) {
				list = new ArrayList<String>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					list.add(c.getString(0));
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
