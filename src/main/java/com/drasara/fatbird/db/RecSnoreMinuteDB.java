/*
 * Reads and changes the RecorderSnoreMinute table, which holds one row per recorded minute,
 * through the inherited rawQuery, excutSql, selectAll and database helpers and the dao field.
 * Audio file rows carry a fileflag that is set to 0 or 2 here and tested against 0 and 1 by the
 * path queries; upload rows carry a separate flag that getUploadData reads at 0 and
 * updateUploadState sets to 1 for an id range. getModel packs ids and triaxialSum values into one
 * Model, and updatemodel writes a sleepType back for each of those ids. Most readers return null
 * rather than an empty list when nothing matches, so callers must check for null.
 */
package com.drasara.fatbird.db;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.gen.RecSnoreMinuteDao;
import com.drasara.fatbird.entity.Model;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.SleepModel;

import java.util.ArrayList;
import java.util.List;

public class RecSnoreMinuteDB extends DatabaseHelper {

	/**
	 * Taken from CurrentApp.daoSession when the object is built, like the dao given to super, so
	 * daoSession must be set before any instance is created.
	 */
	RecSnoreMinuteDao dao = CurrentApp.daoSession.getRecSnoreMinuteDao();

	public RecSnoreMinuteDB() {
		super(CurrentApp.daoSession.getRecSnoreMinuteDao());
	}

	/**
	 * Always returns 0 whatever the save did, so the result carries no row id.
	 */
	public long saveSnoreDetail(RecSnoreMinute detail) {
		dao.save(detail);
		return 0;
	}

	/**
	 * Collects filePath for every row whose id is strictly greater than the argument; returns null
	 * when no row qualifies or the query throws.
	 */
	public List<String> getPathOfId(long id) {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "SELECT filePath FROM " + "RecorderSnoreMinute" + " WHERE id>" + id;
		List<String> list = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				list = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}

	public void updateAudioOfDay(String recordDate) {
		StringBuffer sql = new StringBuffer();
		String tableName = "RecorderSnoreMinute";
		// sqlEscapeString quotes the date so it is compared as a string literal; every row of that
		// recordDate gets fileflag 2.
		sql.append("UPDATE ").append(tableName).append(" SET fileflag=2 WHERE recorddate=").append(DatabaseUtils.sqlEscapeString(recordDate));
		excutSql(sql.toString());
	}
	
	/**
	 * Arrays are paired by index: ids[i] receives sleepType modellist[i], so the model array must
	 * be at least as long as ids. All updates run in one transaction and commit together once
	 * setTransactionSuccessful is reached.
	 */
	public void updatemodel(Model model){
		database.beginTransaction();
		long []ids=model.getIds();
		int []modellist=model.getModel();
		for(int i=0;i<ids.length;i++){
			StringBuffer sql = new StringBuffer();
			String tableName = "RecorderSnoreMinute";
			sql.append("UPDATE ").append(tableName).append(" SET sleepType="+modellist[i])
					.append(" where id="+ids[i]);
			excutSql(sql.toString());
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void updateAudioOfId(long id) {
		StringBuffer sql = new StringBuffer();
		String tableName = "RecorderSnoreMinute";
		sql.append("UPDATE ").append(tableName).append(" SET fileflag=2 WHERE id=" + id);
		excutSql(sql.toString());
	}

	public void updateLoadDay(int day) {
		RecSnoreMinuteDao dao = this.dao;
		// With day = 7 this resets rows whose recordDate falls on or before seven days ago in
		// local time; day is concatenated, so a negative value moves the cutoff forward.
		String sql = "UPDATE " + "RecorderSnoreMinute" + " SET fileflag=0 WHERE date(recordDate)<=date('now','localtime', '-" + day + " days') ";
		excutSql(sql);
	}

	public void updateFileFlag(String filepath) {
		RecSnoreMinuteDao dao = this.dao;
		// Matches the path exactly after quoting, so only rows with that same filePath string get
		// fileflag 0.
		String sql = "UPDATE " + "RecorderSnoreMinute" + " SET fileflag=0 WHERE filePath=" + DatabaseUtils.sqlEscapeString(filepath);
		excutSql(sql);
	}

	public void updateAudioAll() {
		RecSnoreMinuteDao dao = this.dao;
		excutSql("UPDATE " + "RecorderSnoreMinute" + " SET fileflag=0 ");
	}

	/**
	 * Only fileflag 1 rows older than the cutoff are returned; with day = 3 that is rows dated on
	 * or before three days before today in local time. Returns null when nothing matches.
	 */
	public List<String> getDeletePathOfDay(int day) {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "SELECT filePath FROM " + "RecorderSnoreMinute"
				+ " WHERE  fileflag =1 and date(recordDate)<=date('now','localtime', '-" + day + " day')";
		List<String> paths = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				paths = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					paths.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return paths;
	}

	/**
	 * Paths of rows with no snores and a nonzero fileflag inside the half-open range, startDate
	 * included and endDate excluded. Null when none.
	 */
	public List<String> getDeletePathNoSnores(String startDate, String endDate) {
		String sql = "select filepath FROM " + "RecorderSnoreMinute"
				+ " WHERE snoreCount=0 and fileFlag!=0 and recordDate>=? AND recordDate<?";
		List<String> paths = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, new String[] { startDate, endDate });
			if (cursor.getCount() > 0) {
				paths = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					paths.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}
	
	/**
	 * Builds at most one Model whose gsum and ids arrays are index-aligned: row i gives
	 * triaxialSum to gsum[i] and id to ids[i]. The list is empty rather than null when no row is
	 * on or after startDate.
	 */
	public List<Model> getModel(String startDate) {
		String sql = "SELECT id,triaxialSum FROM " + "RecorderSnoreMinute"
				+ " WHERE recordDate>=?";
		List<Model> list=new ArrayList<Model>();
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, new String[] { startDate });
			if (cursor.getCount() > 0) {
				Model model=new Model();
				float[] doubleList = new float[cursor.getCount()];
				long[] longlist = new long[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					doubleList[index] = cursor.getFloat(1);
					longlist[index] = cursor.getLong(0);
					index++;
					cursor.moveToNext();
				}
				model.setGsum(doubleList);
				model.setIds(longlist);
				list.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	

	/**
	 * startDate is exclusive here, unlike the half-open ranges of the other path queries.
	 */
	public List<String> getDeletePath(String startDate){
		String sql = "select filepath FROM " + "RecorderSnoreMinute"
		+ " WHERE fileFlag!=0 and recordDate>?";
		List<String> paths = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, new String[] { startDate });
			if(cursor.getCount()>0){
				paths = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					paths.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return paths;
	}
	
	/**
	 * In SQLite "LIMIT -1,10" reads as offset -1 and limit 10, and a negative offset counts as
	 * zero, so at most the ten paths with the highest snoreCount in the range come back.
	 */
	public List<String> getDeletePathTop10(String startDate, String endDate) {
		String sql = "select filepath FROM " + "RecorderSnoreMinute"
				+ " WHERE  fileFlag!=0 and recordDate>=? AND recordDate<? ORDER BY snoreCount DESC LIMIT -1,10 ";
		List<String> paths = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, new String[] { startDate, endDate });
			if (cursor.getCount() > 0) {
				paths = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					paths.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return paths;
	}

	/**
	 * Returns an empty list when the query throws, so callers get no null from this method.
	 */
	public List<RecSnoreMinute> getRecSnoreMinute(String recordDate) {
		try {
			return dao.queryRawCreate("where recordDate=?", recordDate).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<RecSnoreMinute>();
	}

	/**
	 * Returns every filepath with datadate on or after the argument and then deletes those same
	 * rows in the finally block, which runs even when reading threw, so the rows are gone whether
	 * or not the list was filled.
	 */
	public List<String> getDataOfday(String recordDate) {
		String sql = "select filepath FROM " + "RecorderSnoreMinute"
				+ " WHERE    datadate>=?";
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = rawQuery(sql, new String[] { recordDate });
			cursor.moveToFirst();
			// A failed read of one row is printed and skipped, and the loop moves on to the next
			// row.
			do {
				try {
					list.add(cursor.getString(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		} finally {
			// the rows are removed once their paths have been read
			excutSql("DELETE  FROM " + "RecorderSnoreMinute" + " WHERE   datadate>=" + DatabaseUtils.sqlEscapeString(recordDate));
		}
		return list;
	}

	/**
	 * Only fileFlag, minute, snoreCount and filePath are set on each entity; the other fields stay
	 * at their defaults. On an empty result the read of the empty cursor fails inside the row try,
	 * so the list comes back empty.
	 */
	public List<RecSnoreMinute> getDataAllOfday(String recordDate) {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "select * from " + "RecorderSnoreMinute" + " where recordDate=?";
		Cursor cursor = null;
		List<RecSnoreMinute> list = null;
		try {
			cursor = rawQuery(sql, new String[] { recordDate });
			list = new ArrayList<RecSnoreMinute>();
			cursor.moveToFirst();
			do {
				RecSnoreMinute min = new RecSnoreMinute();
				try {
					min.setFileFlag(cursor.getInt(cursor.getColumnIndex("fileFlag")));
					min.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
					min.setSnoreCount(cursor.getInt(cursor.getColumnIndex("snoreCount")));
					min.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					list.add(min);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The inner query sums snoreCount per recordDate and hour bucket minute/60, so minutes 120 to
	 * 179 fall in bucket 2; the outer query keeps the largest hourly sum per date. Dates are taken
	 * after startDate up to and including endDate, and the rows are mapped by selectAll.
	 */
	public List<RecSnoreMinute> getRecordLimitDate(String startDate, String endDate) {
		RecSnoreMinuteDao minuteDao = this.dao;
		RecSnoreMinuteDao recDao = this.dao;
		String sql = "SELECT  max(snore_count)as snore_count , recordDate , minute FROM( "
				+ " SELECT sum(snoreCount) as snore_count , recordDate,minute FROM "
				+ "RecorderSnoreMinute" + " WHERE recordDate IN" + "( select recordDate  FROM "
				+ "RecorderSnoreMinute" + " WHERE recordDate>" + DatabaseUtils.sqlEscapeString(startDate) + " and recordDate<=" + DatabaseUtils.sqlEscapeString(endDate)
				+ " GROUP BY recordDate ORDER BY  recordDate ASC) GROUP BY recordDate,minute/60 ORDER BY  recordDate ASC ) GROUP BY recordDate";
		return selectAll(sql, RecSnoreMinute.class);
	}

	/**
	 * Latest recordDate by text order, or null when the table is empty.
	 */
	public String getRecordDateLast() {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "select recordDate FROM " + "RecorderSnoreMinute"
				+ " ORDER BY recordDate DESC LIMIT 1 ";
		Cursor cursor = null;
		String recordata = null;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				recordata = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return recordata;
	}

	/**
	 * Finds the first recordDate on or after the argument, keeps its first seven characters as a
	 * year-month prefix, and lists that month's distinct dates newest first. The range runs from
	 * prefix plus -01 to prefix plus -31, which covers shorter months as well because the
	 * comparison is on text.
	 */
	public List<String> getMonthRecordDateatelyafter(String month) {
		Cursor cursor1 = null;
		RecSnoreMinuteDao dao = this.dao;
		String sql = "select recordDate FROM " + "RecorderSnoreMinute"
				+ " WHERE recordDate>=? ORDER BY recordDate ASC LIMIT 1";
		Cursor cursor = null;
		List<String> resule = null;
		try {
			cursor1 = rawQuery(sql, new String[] { month });
			if (cursor1.getCount() > 0) {
				cursor1.moveToFirst();
				String falg = cursor1.getString(0).substring(0, 7);
				String falg1 = falg + "-31";
				falg = falg + "-01";
				RecSnoreMinuteDao dao1 = this.dao;
				cursor = rawQuery("select recordDate FROM " + "RecorderSnoreMinute" + " WHERE recordDate<=?"
						+ "  and recordDate>=?"
						+ "  GROUP BY recordDate ORDER BY recordDate DESC ", new String[] { falg1, falg });
				resule = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					resule.add(cursor.getString(0));
					cursor.moveToNext();
				}
				cursor.close();
			}
			cursor1.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
			if(cursor1!=null){
				cursor1.close();
			}
		}
		return resule;
	}

	/**
	 * Appending -31 makes the argument cover its whole month, so the first query finds the last
	 * recordDate on or before that month's end; the dates of the month of that record are then
	 * listed newest first.
	 */
	public List<String> getMonthRecordDateatelybefore(String month) {
		month = month + "-31";
		RecSnoreMinuteDao dao1 = this.dao;
		String sql = "select recordDate FROM " + "RecorderSnoreMinute"
				+ " WHERE recordDate<=? ORDER BY recordDate DESC LIMIT 1";
		Cursor cursor = null;
		Cursor cursor1 = null;
		List<String> resule = null;
		try {
			cursor1 = rawQuery(sql, new String[] { month });
			if (cursor1.getCount() > 0) {
				cursor1.moveToFirst();
				String falg = cursor1.getString(0).substring(0, 7);
				month = falg + "-31";
				falg = falg + "-01";
				cursor1.close();
				RecSnoreMinuteDao dao = this.dao;
				cursor = rawQuery("select recordDate FROM " + "RecorderSnoreMinute" + " WHERE recordDate<=?"
						+ "  and recordDate>=?"
						+ "  GROUP BY recordDate ORDER BY recordDate DESC ", new String[] { month, falg });
				resule = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					resule.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
			if(cursor1!=null){
				cursor1.close();
			}
		}
		return resule;
	}

	/**
	 * Returns up to limie rows of the current user that still have flag 0, starting at offset 0;
	 * updateUploadState later marks an id range of them with flag 1.
	 */
	public List<RecSnoreMinute> getUploadData(int limie) {
		String where = " WHERE flag=0   AND userId=? limit 0,? ";
		return dao.queryRaw(where, "" + CurrentApp.user.getId(), "" + limie);
	}

	/**
	 * Both bounds are inclusive, rows of the current user only. start = 5 and end = 9 mark five rows.
	 */
	public void updateUploadState(long start, long end) {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "UPDATE   " + "RecorderSnoreMinute" + " SET flag=1 WHERE id>=" + start + " AND id<=" + end + " AND userId=?";
		database.execSQL(sql, new Object[]{CurrentApp.user.getId()});
	}

	/**
	 * With snoreCount -1 the earliest row by id with fileflag 1 is picked; any other value picks
	 * the row with the highest positive snoreCount, and the value itself is not used further. When
	 * no row matches, reading the empty cursor throws and the catch returns null.
	 */
	public RecSnoreMinute getSphMaxUploadPath(String recordDate, int snoreCount) {
		String sql = "";
		if (snoreCount == -1) {
			RecSnoreMinuteDao dao = this.dao;
			sql = "SELECT id, filePath FROM " + "RecorderSnoreMinute" + "  WHERE recordDate=?"
					+ "  AND fileflag='1' AND userId=" + CurrentApp.user.getId() + "   ORDER BY id ASC LIMIT 0,1";
		} else {
			RecSnoreMinuteDao dao = this.dao;
			sql = "SELECT id, filePath FROM " + "RecorderSnoreMinute" + "  WHERE recordDate=?"
					+ "  AND fileflag='1' AND userId=" + CurrentApp.user.getId()
					+ " and snoreCount>0  ORDER BY snoreCount DESC LIMIT 0,1";
		}
		Cursor cursor = null;
		RecSnoreMinute result = null;
		try {
			cursor = rawQuery(sql, new String[] { recordDate });
			cursor.moveToFirst();
			result = new RecSnoreMinute();
			result.setFilePath(cursor.getString(1));
			result.setId(cursor.getLong(0));
			cursor.close();
		} catch (Exception e) {
			result = null;
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * With snoreMode -1 the newest day rows by id are returned; otherwise snoreMode itself is the
	 * limit on rows ordered by snoreCount descending. Only id and filePath are filled, and the
	 * result is null when nothing matches.
	 */
	public List<RecSnoreMinute> getSphMaxUploadPaths(String recordDate, int snoreMode, int day) {
		String sql = "";
		if (snoreMode == -1) {
			RecSnoreMinuteDao dao = this.dao;
			sql = "SELECT id, filePath FROM " + "RecorderSnoreMinute" + "  WHERE recordDate=?"
					+ "  AND fileflag='1' AND userId=" + CurrentApp.user.getId() + " ORDER BY id DESC LIMIT 0,"+day;
		} else {
			RecSnoreMinuteDao dao = this.dao;
			sql = "SELECT id, filePath FROM " + "RecorderSnoreMinute" + "  WHERE recordDate=?"
					+ "  AND fileflag='1' AND userId=" + CurrentApp.user.getId()
					+ " and snoreCount>0  ORDER BY snoreCount DESC LIMIT 0,"+snoreMode;
		}
		Cursor cursor = null;
		List<RecSnoreMinute> result = null;
		try {
			cursor = rawQuery(sql, new String[] { recordDate });
			if(cursor.getCount()>0){
				result= new ArrayList<RecSnoreMinute>();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					RecSnoreMinute alarm=new RecSnoreMinute();
					alarm.setFilePath(cursor.getString(1));
					alarm.setId(cursor.getLong(0));
					result.add(alarm);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Distinct recordDates on or after datas, through GROUP BY; null when there are none.
	 */
	public List<String> getLastOfDate(String datas) {
		RecSnoreMinuteDao dao = this.dao;
		String sql = "SELECT recordDate FROM " + "RecorderSnoreMinute" + " WHERE recordDate>=?"
				+ " GROUP BY recordDate";
		Cursor cursor = null;
		List<String> reslut = null;
		try {
			cursor = rawQuery(sql, new String[] { datas });
			if (cursor.getCount() > 0) {
				reslut = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					reslut.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return reslut;
	}

	/**
	 * Distinct recordDates that still have at least one row with fileFlag 1; null when there are
	 * none.
	 */
	public List<String> getLastOfDate() {
		Cursor cursor = null;
		List<String> reslut = null;
		try {
			cursor = rawQuery("SELECT recordDate FROM " + "RecorderSnoreMinute" + " WHERE fileFlag=1 GROUP BY recordDate",
					null);
			if (cursor.getCount() > 0) {
				reslut = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					reslut.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return reslut;
	}

	/**
	 * Counts rows per sleepType for the date. Type 2 goes to durationqs, 3 to durationqx and 1 to
	 * durationss; other types are ignored. A date with 40 rows of type 2 and 15 of type 1 gives
	 * durationqs 40 and durationss 15. Returns null when the date has no rows.
	 */
	public SleepModel sleepModelDuration(String recordDate) {
		String sql = "SELECT count(*)as minute ,sleepType  FROM " + "RecorderSnoreMinute" + " WHERE recordDate=?"
				+ " GROUP BY sleepType";
		Cursor cursor = null;
		SleepModel rev = null;
		try {
			cursor = rawQuery(sql, new String[] { recordDate });
			if (cursor.getCount() > 0) {
				rev = new SleepModel();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int type = cursor.getInt(1);
					if (type == 2) {
						rev.setDurationqs(cursor.getInt(0));
					} else if (type == 3) {
						rev.setDurationqx(cursor.getInt(0));
					} else if (type == 1) {
						rev.setDurationss(cursor.getInt(0));
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return rev;
	}
}
