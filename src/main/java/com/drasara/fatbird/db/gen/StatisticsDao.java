/*
 * Maps Statistics entities to and from the Statistics SQLite table through greenDAO's AbstractDao,
 * using a Long primary key. createTable and dropTable manage the schema. The ordinals in
 * Properties fix each column's position, and the bind and read methods all follow that order: bind
 * parameter is ordinal plus one, and cursor column is offset plus ordinal. On insert, bindValues
 * fills the statement and the database assigns the AUTOINCREMENT id when none is bound.
 * updateKeyAfterInsert then writes that id back onto the entity, where getKey and hasKey read it.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.Statistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the entity's Long id, which is null until the row has been inserted or the id set by
 * hand.
 */
public class StatisticsDao extends AbstractDao<Statistics, Long> {
	/**
	 * Must equal the quoted table name used by createTable and dropTable.
	 */
	public static final String	TABLENAME	= "Statistics";
	
	/** Properties of entity Statistics.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties{
		/**
		 * Each Property holds ordinal, Java type, property name, primary-key flag and column name.
		 * Ordinal 0 is the only one flagged as key and maps to the AUTOINCREMENT id column.
		 */
		public final static Property	Id					= new Property(0,Long.class,"id",true,"id");
		public final static Property	Sleep_time			= new Property(1,int.class,"sleep_time",false,"sleep_time");
		public final static Property	Start_time			= new Property(2,int.class,"start_time",false,"start_time");
		public final static Property	End_time			= new Property(3,int.class,"end_time",false,"end_time");
		public final static Property	Record_date			= new Property(4,String.class,"record_date",false,"record_date");
		public final static Property	Snore_count			= new Property(5,int.class,"snore_count",false,"snore_count");
		public final static Property	Sound_avg			= new Property(6,int.class,"sound_avg",false,"sound_avg");
		/**
		 * success_rate is the one float column. It is declared REAL, bound with bindDouble and
		 * read back with getFloat, so a value comes back with float precision.
		 */
		public final static Property	Success_rate		= new Property(7,float.class,"success_rate",false,"success_rate");
		public final static Property	Shallow_time		= new Property(8,int.class,"shallow_time",false,"shallow_time");
		public final static Property	Shallow_snore_time	= new Property(
				9,
				int.class,
				"shallow_snore_time",
				false,
				"shallow_snore_time");
		/**
		 * Example: ordinal 10 here means bind parameter 11 in bindValues and cursor column offset
		 * + 10 in both readEntity methods. Adding a property in the middle shifts every later
		 * index in all of these methods and in the CREATE TABLE column list.
		 */
		public final static Property	Shallow_snore_count	= new Property(
				10,
				int.class,
				"shallow_snore_count",
				false,
				"shallow_snore_count");
		public final static Property	Shallow_roll		= new Property(11,int.class,"shallow_roll",false,"shallow_roll");
		public final static Property	ShallowSleepPost	= new Property(12,String.class,"shallowSleepPost",false,"shallowSleepPost");
		public final static Property	Deep_time			= new Property(13,int.class,"deep_time",false,"deep_time");
		public final static Property	Deep_roll			= new Property(14,int.class,"deep_roll",false,"deep_roll");
		public final static Property	DeepSleepPost		= new Property(15,String.class,"deepSleepPost",false,"deepSleepPost");
		public final static Property	Deep_snore_time		= new Property(
				16,
				int.class,
				"deep_snore_time",
				false,
				"deep_snore_time");
		public final static Property	Deep_snore_count	= new Property(
				17,
				int.class,
				"deep_snore_count",
				false,
				"deep_snore_count");
		public final static Property	Awake_time			= new Property(18,int.class,"awake_time",false,"awake_time");
		public final static Property	Awake_roll			= new Property(19,int.class,"awake_roll",false,"awake_roll");
		public final static Property	AwakeSleepPost		= new Property(20,String.class,"awakeSleepPost",false,"awakeSleepPost");
		public final static Property	Awake_snore_time	= new Property(
				21,
				int.class,
				"awake_snore_time",
				false,
				"awake_snore_time");
		public final static Property	Awake_snore_count	= new Property(
				22,
				int.class,
				"awake_snore_count",
				false,
				"awake_snore_count");
		public final static Property	Sleep_mark			= new Property(23,int.class,"sleep_mark",false,"sleep_mark");
		public final static Property	Fail_snore			= new Property(24,int.class,"fail_snore",false,"fail_snore");
		/**
		 * The property name deviceType differs from its column name Device_type. Queries built
		 * from this Property use Device_type, which is the name createTable declares.
		 */
		public final static Property	DeviceType			= new Property(25,int.class,"deviceType",false,"Device_type");
	};
	
	public StatisticsDao(DaoConfig config){
		super(config);
	}
	
	public StatisticsDao(DaoConfig config,DaoSession daoSession){
		super(config,daoSession);
	}
	
	/** Creates the underlying database table. */
	public static void createTable(Database db,boolean ifNotExists){
		// With ifNotExists true the statement does nothing when the table already exists, so setup
		// can run it repeatedly.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Columns appear in ordinal order. Every int and float column is NOT NULL, while the
		// String columns are nullable TEXT. That is why, besides the id, only the String fields
		// are null-checked when binding and reading.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"Statistics\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"sleep_time\" INTEGER NOT NULL ,\"start_time\" INTEGER NOT NULL ,\"end_time\" INTEGER NOT NULL ,\"record_date\" TEXT,\"snore_count\" INTEGER NOT NULL ,\"sound_avg\" INTEGER NOT NULL ,\"success_rate\" REAL NOT NULL ,\"shallow_time\" INTEGER NOT NULL ,\"shallow_snore_time\" INTEGER NOT NULL ,\"shallow_snore_count\" INTEGER NOT NULL ,\"shallow_roll\" INTEGER NOT NULL ,\"shallowSleepPost\" TEXT,\"deep_time\" INTEGER NOT NULL ,\"deep_roll\" INTEGER NOT NULL ,\"deepSleepPost\" TEXT,\"deep_snore_time\" INTEGER NOT NULL ,\"deep_snore_count\" INTEGER NOT NULL ,\"awake_time\" INTEGER NOT NULL ,\"awake_roll\" INTEGER NOT NULL ,\"awakeSleepPost\" TEXT,\"awake_snore_time\" INTEGER NOT NULL ,\"awake_snore_count\" INTEGER NOT NULL ,\"sleep_mark\" INTEGER NOT NULL ,\"fail_snore\" INTEGER NOT NULL ,\"Device_type\" INTEGER NOT NULL );");
	}
	
	/** Drops the underlying database table. */
	public static void dropTable(Database db,boolean ifExists){
		// With ifExists false, execSQL fails when the table is missing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Statistics\"";
		db.execSQL(sql);
	}
	
	@Override
	protected final void bindValues(DatabaseStatement stmt,Statistics entity){
		// Clearing comes first because null fields are skipped rather than bound. A reused
		// statement would otherwise keep the previous entity's value in that slot; after clearing,
		// a skipped parameter is NULL.
		stmt.clearBindings();
		
		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT id on
		// insert.
		if(id != null){
			stmt.bindLong(1,id);
		}
		stmt.bindLong(2,entity.getSleep_time());
		stmt.bindLong(3,entity.getStart_time());
		stmt.bindLong(4,entity.getEnd_time());
		
		String record_date = entity.getRecord_date();
		if(record_date != null){
			stmt.bindString(5,record_date);
		}
		stmt.bindLong(6,entity.getSnore_count());
		stmt.bindLong(7,entity.getSound_avg());
		stmt.bindDouble(8,entity.getSuccess_rate());
		stmt.bindLong(9,entity.getShallow_time());
		stmt.bindLong(10,entity.getShallow_snore_time());
		stmt.bindLong(11,entity.getShallow_snore_count());
		stmt.bindLong(12,entity.getShallow_roll());
		
		String ShallowSleepPost = entity.getShallowSleepPost();
		if(ShallowSleepPost != null){
			stmt.bindString(13,ShallowSleepPost);
		}
		stmt.bindLong(14,entity.getDeep_time());
		stmt.bindLong(15,entity.getDeep_roll());
		
		String DeepSleepPost = entity.getDeepSleepPost();
		if(DeepSleepPost != null){
			stmt.bindString(16,DeepSleepPost);
		}
		stmt.bindLong(17,entity.getDeep_snore_time());
		stmt.bindLong(18,entity.getDeep_snore_count());
		stmt.bindLong(19,entity.getAwake_time());
		stmt.bindLong(20,entity.getAwake_roll());
		
		String AwakeSleepPost = entity.getAwakeSleepPost();
		if(AwakeSleepPost != null){
			stmt.bindString(21,AwakeSleepPost);
		}
		stmt.bindLong(22,entity.getAwake_snore_time());
		stmt.bindLong(23,entity.getAwake_snore_count());
		stmt.bindLong(24,entity.getSleep_mark());
		stmt.bindLong(25,entity.getFail_snore());
		// Parameter 26 is the last column, Device_type, at ordinal 25.
		stmt.bindLong(26,entity.getDeviceType());
	}
	
	@Override
	protected final void bindValues(SQLiteStatement stmt,Statistics entity){
		// Binds exactly as the DatabaseStatement overload does, but for Android's raw
		// SQLiteStatement. The two must stay in step column for column, or inserts behave
		// differently depending on which statement type is in use.
		stmt.clearBindings();
		
		Long id = entity.getId();
		if(id != null){
			stmt.bindLong(1,id);
		}
		stmt.bindLong(2,entity.getSleep_time());
		stmt.bindLong(3,entity.getStart_time());
		stmt.bindLong(4,entity.getEnd_time());
		
		String record_date = entity.getRecord_date();
		if(record_date != null){
			stmt.bindString(5,record_date);
		}
		stmt.bindLong(6,entity.getSnore_count());
		stmt.bindLong(7,entity.getSound_avg());
		stmt.bindDouble(8,entity.getSuccess_rate());
		stmt.bindLong(9,entity.getShallow_time());
		stmt.bindLong(10,entity.getShallow_snore_time());
		stmt.bindLong(11,entity.getShallow_snore_count());
		stmt.bindLong(12,entity.getShallow_roll());
		
		String ShallowSleepPost = entity.getShallowSleepPost();
		if(ShallowSleepPost != null){
			stmt.bindString(13,ShallowSleepPost);
		}
		stmt.bindLong(14,entity.getDeep_time());
		stmt.bindLong(15,entity.getDeep_roll());
		
		String DeepSleepPost = entity.getDeepSleepPost();
		if(DeepSleepPost != null){
			stmt.bindString(16,DeepSleepPost);
		}
		stmt.bindLong(17,entity.getDeep_snore_time());
		stmt.bindLong(18,entity.getDeep_snore_count());
		stmt.bindLong(19,entity.getAwake_time());
		stmt.bindLong(20,entity.getAwake_roll());
		
		String AwakeSleepPost = entity.getAwakeSleepPost();
		if(AwakeSleepPost != null){
			stmt.bindString(21,AwakeSleepPost);
		}
		stmt.bindLong(22,entity.getAwake_snore_time());
		stmt.bindLong(23,entity.getAwake_snore_count());
		stmt.bindLong(24,entity.getSleep_mark());
		stmt.bindLong(25,entity.getFail_snore());
		stmt.bindLong(26,entity.getDeviceType());
	}
	
	@Override
	public Long readKey(Cursor cursor,int offset){
		// Reads only the id column, returning null for a SQL NULL, without building an entity.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public Statistics readEntity(Cursor cursor,int offset){
		// Builds a new entity through its all-fields constructor, whose argument order must match
		// the column order. offset is where this entity's first column sits in the cursor row, so
		// column i is read at offset + i. For example, with offset 0, sleep_time comes from column
		// 1.
		Statistics entity = new Statistics( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getInt(offset + 1), // sleep_time
				cursor.getInt(offset + 2), // start_time
				cursor.getInt(offset + 3), // end_time
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // record_date
				cursor.getInt(offset + 5), // snore_count
				cursor.getInt(offset + 6), // sound_avg
				cursor.getFloat(offset + 7), // success_rate
				cursor.getInt(offset + 8), // shallow_time
				cursor.getInt(offset + 9), // shallow_snore_time
				cursor.getInt(offset + 10), // shallow_snore_count
				cursor.getInt(offset + 11), // shallow_roll
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ShallowSleepPost
				cursor.getInt(offset + 13), // deep_time
				cursor.getInt(offset + 14), // deep_roll
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // DeepSleepPost
				cursor.getInt(offset + 16), // deep_snore_time
				cursor.getInt(offset + 17), // deep_snore_count
				cursor.getInt(offset + 18), // awake_time
				cursor.getInt(offset + 19), // awake_roll
				cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // AwakeSleepPost
				cursor.getInt(offset + 21), // awake_snore_time
				cursor.getInt(offset + 22), // awake_snore_count
				cursor.getInt(offset + 23), // sleep_mark
				cursor.getInt(offset + 24), // fail_snore
				cursor.getInt(offset + 25) // Device_type
		);
		return entity;
	}
	
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor,Statistics entity,int offset){
		// Fills an existing entity in place with the same column-to-field mapping as the
		// constructor path, overwriting every field including the id.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setSleep_time(cursor.getInt(offset + 1));
		entity.setStart_time(cursor.getInt(offset + 2));
		entity.setEnd_time(cursor.getInt(offset + 3));
		entity.setRecord_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSnore_count(cursor.getInt(offset + 5));
		entity.setSound_avg(cursor.getInt(offset + 6));
		entity.setSuccess_rate(cursor.getFloat(offset + 7));
		entity.setShallow_time(cursor.getInt(offset + 8));
		entity.setShallow_snore_time(cursor.getInt(offset + 9));
		entity.setShallow_snore_count(cursor.getInt(offset + 10));
		entity.setShallow_roll(cursor.getInt(offset + 11));
		entity.setShallowSleepPost(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setDeep_time(cursor.getInt(offset + 13));
		entity.setDeep_roll(cursor.getInt(offset + 14));
		entity.setDeepSleepPost(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setDeep_snore_time(cursor.getInt(offset + 16));
		entity.setDeep_snore_count(cursor.getInt(offset + 17));
		entity.setAwake_time(cursor.getInt(offset + 18));
		entity.setAwake_roll(cursor.getInt(offset + 19));
		entity.setAwakeSleepPost(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setAwake_snore_time(cursor.getInt(offset + 21));
		entity.setAwake_snore_count(cursor.getInt(offset + 22));
		entity.setSleep_mark(cursor.getInt(offset + 23));
		entity.setFail_snore(cursor.getInt(offset + 24));
		entity.setDeviceType(cursor.getInt(offset + 25));
	}
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(Statistics entity,long rowId){
		// Example: if the insert returns rowId 42, the entity's id becomes 42 and 42 is returned
		// as the key, so later updates or deletes through the same object target that row.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(Statistics entity){
		// A null entity yields a null key rather than an exception.
		if(entity != null){
			return entity.getId();
		}else{
			return null;
		}
	}
	
	/** @inheritdoc */
	@Override
	public boolean hasKey(Statistics entity){
		// Requires a non-null entity. Returns true once an id is set, for example by
		// updateKeyAfterInsert after an insert.
		return entity.getId() != null;
	}
	
	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable(){
		// Returning true tells the base class that rows of this table may be updated in place.
		return true;
	}
}
