/*
 * Maps SnoreMinute objects to rows of MinSnoreDataInfo through the AbstractDao base class in the
 * same way as SnoreDetailsDao, but with 16 columns instead of 22. Writes go through bindValues
 * and, for new rows, updateKeyAfterInsert; reads go through readKey and readEntity, which take
 * columns from a cursor starting at an offset. Properties, createTable, bindValues and readEntity
 * each use fixed column positions, so they must stay aligned.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.SnoreMinute;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MinSnoreDataInfo".
 */
public class SnoreMinuteDao extends AbstractDao<SnoreMinute, Long> {

    /**
     * The name is repeated as a literal in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "MinSnoreDataInfo";

    /**
     * Properties of entity SnoreMinute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position. The bind slot is that position plus one, and
         * the cursor read is at offset plus that position, so triggerCount, at position 15, binds
         * to slot 16 and is read at offset + 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordDate = new Property(1, String.class, "recordDate", false, "Record_date");
        public final static Property Minute = new Property(2, int.class, "minute", false, "Minute");
        public final static Property Datadate = new Property(3, String.class, "datadate", false, "Data_date");
        public final static Property AddDate = new Property(4, java.util.Date.class, "addDate", false, "Add_date");
        /**
         * The field anitCount lives in the column Snore_count and failureCount lives in
         * Fail_snore, so hand-written SQL must use the column names, not the field names.
         */
        public final static Property AnitCount = new Property(5, int.class, "anitCount", false, "Snore_count");
        public final static Property GsensorMax = new Property(6, int.class, "gsensorMax", false, "Gsensor_max");
        public final static Property Posture = new Property(7, int.class, "posture", false, "Posture");
        /**
         * sleepMode is a float in Java but a REAL column. It is bound with bindDouble and read
         * back with getFloat, so it is widened to double on the way in and narrowed back to float
         * on the way out.
         */
        public final static Property SleepMode = new Property(8, float.class, "sleepMode", false, "Sleep_mode");
        public final static Property VoxAvg = new Property(9, int.class, "voxAvg", false, "Vox_avg");
        /**
         * Unlike the int ids in SnoreDataInfo, userid is a long here, bound with bindLong and read
         * with getLong, so values beyond the int range survive a round trip.
         */
        public final static Property Userid = new Property(10, long.class, "userid", false, "User_id");
        public final static Property UpFlag = new Property(11, int.class, "upFlag", false, "Up_flag");
        public final static Property FailureCount = new Property(12, int.class, "failureCount", false, "Fail_snore");
        public final static Property GsensorSum = new Property(13, int.class, "gsensorSum", false, "Gsensor_sum");
        public final static Property DeviceType = new Property(14, int.class, "deviceType", false, "Device_type");
        public final static Property TriggerCount = new Property(15, int.class, "triggerCount", false, "Trigger_count");
    }


    public SnoreMinuteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the session to the base class; the one-argument form above passes
     * no session.
     */
    public SnoreMinuteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table is not an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, Record_date, Data_date and Add_date allow NULL, and these are exactly the
        // fields that bindValues skips when null; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MinSnoreDataInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Record_date\" TEXT," + // 1: recordDate
                "\"Minute\" INTEGER NOT NULL ," + // 2: minute
                "\"Data_date\" TEXT," + // 3: datadate
                "\"Add_date\" INTEGER," + // 4: addDate
                "\"Snore_count\" INTEGER NOT NULL ," + // 5: anitCount
                "\"Gsensor_max\" INTEGER NOT NULL ," + // 6: gsensorMax
                "\"Posture\" INTEGER NOT NULL ," + // 7: posture
                "\"Sleep_mode\" REAL NOT NULL ," + // 8: sleepMode
                "\"Vox_avg\" INTEGER NOT NULL ," + // 9: voxAvg
                "\"User_id\" INTEGER NOT NULL ," + // 10: userid
                "\"Up_flag\" INTEGER NOT NULL ," + // 11: upFlag
                "\"Fail_snore\" INTEGER NOT NULL ," + // 12: failureCount
                "\"Gsensor_sum\" INTEGER NOT NULL ," + // 13: gsensorSum
                "\"Device_type\" INTEGER NOT NULL ," + // 14: deviceType
                "\"Trigger_count\" INTEGER NOT NULL );"); // 15: triggerCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MinSnoreDataInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SnoreMinute entity) {
        // Clearing first keeps a reused statement from carrying a previous entity's values into
        // the slots that the null checks below leave unbound.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, so SQLite picks the key and updateKeyAfterInsert copies
        // it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(2, recordDate);
        }
        stmt.bindLong(3, entity.getMinute());
 
        String datadate = entity.getDatadate();
        if (datadate != null) {
            stmt.bindString(4, datadate);
        }
 
        // The date goes to slot 5 as milliseconds since the epoch, or stays NULL when absent.
        java.util.Date addDate = entity.getAddDate();
        if (addDate != null) {
            stmt.bindLong(5, addDate.getTime());
        }
        stmt.bindLong(6, entity.getAnitCount());
        stmt.bindLong(7, entity.getGsensorMax());
        stmt.bindLong(8, entity.getPosture());
        // The float is widened to double for the REAL column; a value such as 0.5f is stored
        // exactly as 0.5.
        stmt.bindDouble(9, entity.getSleepMode());
        stmt.bindLong(10, entity.getVoxAvg());
        stmt.bindLong(11, entity.getUserid());
        stmt.bindLong(12, entity.getUpFlag());
        stmt.bindLong(13, entity.getFailureCount());
        stmt.bindLong(14, entity.getGsensorSum());
        stmt.bindLong(15, entity.getDeviceType());
        stmt.bindLong(16, entity.getTriggerCount());
    }

    /**
     * Mirrors the DatabaseStatement overload above for a plain Android SQLiteStatement, so any
     * change to slots or order must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SnoreMinute entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(2, recordDate);
        }
        stmt.bindLong(3, entity.getMinute());
 
        String datadate = entity.getDatadate();
        if (datadate != null) {
            stmt.bindString(4, datadate);
        }
 
        java.util.Date addDate = entity.getAddDate();
        if (addDate != null) {
            stmt.bindLong(5, addDate.getTime());
        }
        stmt.bindLong(6, entity.getAnitCount());
        stmt.bindLong(7, entity.getGsensorMax());
        stmt.bindLong(8, entity.getPosture());
        stmt.bindDouble(9, entity.getSleepMode());
        stmt.bindLong(10, entity.getVoxAvg());
        stmt.bindLong(11, entity.getUserid());
        stmt.bindLong(12, entity.getUpFlag());
        stmt.bindLong(13, entity.getFailureCount());
        stmt.bindLong(14, entity.getGsensorSum());
        stmt.bindLong(15, entity.getDeviceType());
        stmt.bindLong(16, entity.getTriggerCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column at offset; a NULL there becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SnoreMinute readEntity(Cursor cursor, int offset) {
        // Column i of the table is read at offset + i. Only the four nullable columns go through
        // isNull, since the getters for primitive columns cannot return null.
        SnoreMinute entity = new SnoreMinute(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recordDate
            cursor.getInt(offset + 2), // minute
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // datadate
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // addDate
            cursor.getInt(offset + 5), // anitCount
            cursor.getInt(offset + 6), // gsensorMax
            cursor.getInt(offset + 7), // posture
            cursor.getFloat(offset + 8), // sleepMode
            cursor.getInt(offset + 9), // voxAvg
            cursor.getLong(offset + 10), // userid
            cursor.getInt(offset + 11), // upFlag
            cursor.getInt(offset + 12), // failureCount
            cursor.getInt(offset + 13), // gsensorSum
            cursor.getInt(offset + 14), // deviceType
            cursor.getInt(offset + 15) // triggerCount
        );
        return entity;
    }
     
    /**
     * Overwrites all 16 fields, id included, of an existing object with the row at offset, so the
     * object can be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, SnoreMinute entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMinute(cursor.getInt(offset + 2));
        entity.setDatadate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A stored value of 60000 becomes a Date one minute after the epoch; a NULL stays null.
        entity.setAddDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setAnitCount(cursor.getInt(offset + 5));
        entity.setGsensorMax(cursor.getInt(offset + 6));
        entity.setPosture(cursor.getInt(offset + 7));
        // The value is narrowed from the stored REAL to float, matching the entity's field type.
        entity.setSleepMode(cursor.getFloat(offset + 8));
        entity.setVoxAvg(cursor.getInt(offset + 9));
        entity.setUserid(cursor.getLong(offset + 10));
        entity.setUpFlag(cursor.getInt(offset + 11));
        entity.setFailureCount(cursor.getInt(offset + 12));
        entity.setGsensorSum(cursor.getInt(offset + 13));
        entity.setDeviceType(cursor.getInt(offset + 14));
        entity.setTriggerCount(cursor.getInt(offset + 15));
     }
    
    /**
     * Puts the row id from the insert into the entity, so later updates and deletes can find the
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SnoreMinute entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: returns null for a null entity as well as for one whose id has not been set.
     */
    @Override
    public Long getKey(SnoreMinute entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity directly, so a null argument throws NullPointerException; otherwise
     * true once an id is set.
     */
    @Override
    public boolean hasKey(SnoreMinute entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class update these entities, locating each row by its id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
