/*
 * Maps SnoreDetails objects to rows of the SQLite table SnoreDataInfo through the greenDAO
 * AbstractDao base class, which calls the methods below. On write, bindValues copies an entity's
 * 22 fields into a prepared statement in table column order, and updateKeyAfterInsert puts the new
 * row id back into the entity. On read, readKey and the two readEntity methods take the same 22
 * columns from a cursor, starting at a given offset. Properties, createTable, bindValues and
 * readEntity all rely on one fixed column order, so a change to one needs the same change in the
 * others.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.SnoreDetails;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SnoreDataInfo".
 */
public class SnoreDetailsDao extends AbstractDao<SnoreDetails, Long> {

    /**
     * Must equal the table name literal in createTable and dropTable, which repeat the name
     * instead of reading this constant.
     */
    public static final String TABLENAME = "SnoreDataInfo";

    /**
     * Properties of entity SnoreDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position. bindValues uses that position plus
         * one as its 1-based bind slot, and readEntity adds it to the cursor offset. The last
         * argument is the SQL column name, which often differs from the Java field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordDate = new Property(1, String.class, "recordDate", false, "Record_date");
        public final static Property Minute = new Property(2, int.class, "minute", false, "Minute");
        public final static Property Datadate = new Property(3, String.class, "datadate", false, "Data_date");
        public final static Property Snore = new Property(4, int.class, "snore", false, "Snore");
        public final static Property StopLevel = new Property(5, int.class, "stopLevel", false, "Stop_level");
        public final static Property Eng = new Property(6, int.class, "eng", false, "Eng");
        public final static Property Peak = new Property(7, int.class, "peak", false, "Peak");
        public final static Property Ratio = new Property(8, int.class, "ratio", false, "Ratio");
        public final static Property Gsensor = new Property(9, int.class, "gsensor", false, "Gsensor");
        public final static Property Posture = new Property(10, int.class, "posture", false, "Posture");
        public final static Property Sound = new Property(11, int.class, "sound", false, "Sound");
        public final static Property Source = new Property(12, int.class, "source", false, "Source");
        /**
         * The field anitsnoreSta is stored in the column Fail_snore, so hand-written SQL must use
         * the column name while query builders can use this constant.
         */
        public final static Property AnitsnoreSta = new Property(13, int.class, "anitsnoreSta", false, "Fail_snore");
        public final static Property Userid = new Property(14, int.class, "userid", false, "User_id");
        public final static Property Proid = new Property(15, int.class, "proid", false, "Device");
        public final static Property Cmdstr = new Property(16, String.class, "cmdstr", false, "Cmd_str");
        public final static Property Upflag = new Property(17, int.class, "upflag", false, "Up_flag");
        public final static Property DeviceSet = new Property(18, int.class, "deviceSet", false, "User_set");
        public final static Property DelayState = new Property(19, int.class, "delayState", false, "Delay");
        /**
         * Held as a Date in the entity but stored as an INTEGER count of milliseconds since the
         * epoch; bindValues and readEntity do the conversion.
         */
        public final static Property Adddate = new Property(20, Date.class, "adddate", false, "Add_date");
        public final static Property DeviceType = new Property(21, int.class, "deviceType", false, "Device_type");
    }


    public SnoreDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the session to the base class; the one-argument form above passes
     * no session.
     */
    public SnoreDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "SnoreDataInfo",
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A row inserted without an id gets a new one from SQLite, which under AUTOINCREMENT is
        // not reused from deleted rows. Only _id, the three TEXT columns and Add_date may hold
        // NULL, and these match the fields that bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"SnoreDataInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Record_date\" TEXT," + // 1: recordDate
                "\"Minute\" INTEGER NOT NULL ," + // 2: minute
                "\"Data_date\" TEXT," + // 3: datadate
                "\"Snore\" INTEGER NOT NULL ," + // 4: snore
                "\"Stop_level\" INTEGER NOT NULL ," + // 5: stopLevel
                "\"Eng\" INTEGER NOT NULL ," + // 6: eng
                "\"Peak\" INTEGER NOT NULL ," + // 7: peak
                "\"Ratio\" INTEGER NOT NULL ," + // 8: ratio
                "\"Gsensor\" INTEGER NOT NULL ," + // 9: gsensor
                "\"Posture\" INTEGER NOT NULL ," + // 10: posture
                "\"Sound\" INTEGER NOT NULL ," + // 11: sound
                "\"Source\" INTEGER NOT NULL ," + // 12: source
                "\"Fail_snore\" INTEGER NOT NULL ," + // 13: anitsnoreSta
                "\"User_id\" INTEGER NOT NULL ," + // 14: userid
                "\"Device\" INTEGER NOT NULL ," + // 15: proid
                "\"Cmd_str\" TEXT," + // 16: cmdstr
                "\"Up_flag\" INTEGER NOT NULL ," + // 17: upflag
                "\"User_set\" INTEGER NOT NULL ," + // 18: deviceSet
                "\"Delay\" INTEGER NOT NULL ," + // 19: delayState
                "\"Add_date\" INTEGER," + // 20: adddate
                "\"Device_type\" INTEGER NOT NULL );"); // 21: deviceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SnoreDataInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SnoreDetails entity) {
        // The statement may be reused for several entities, so clearing it first makes every slot
        // left unbound below read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so the insert gets NULL and SQLite assigns the next
        // key, which updateKeyAfterInsert then writes into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(2, recordDate);
        }
        // Bind slots are 1-based, one past the Property index: minute is Property 2 and goes to
        // slot 3, and deviceType, Property 21, goes to slot 22.
        stmt.bindLong(3, entity.getMinute());
 
        String datadate = entity.getDatadate();
        if (datadate != null) {
            stmt.bindString(4, datadate);
        }
        stmt.bindLong(5, entity.getSnore());
        stmt.bindLong(6, entity.getStopLevel());
        stmt.bindLong(7, entity.getEng());
        stmt.bindLong(8, entity.getPeak());
        stmt.bindLong(9, entity.getRatio());
        stmt.bindLong(10, entity.getGsensor());
        stmt.bindLong(11, entity.getPosture());
        stmt.bindLong(12, entity.getSound());
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getAnitsnoreSta());
        stmt.bindLong(15, entity.getUserid());
        stmt.bindLong(16, entity.getProid());
 
        String cmdstr = entity.getCmdstr();
        if (cmdstr != null) {
            stmt.bindString(17, cmdstr);
        }
        stmt.bindLong(18, entity.getUpflag());
        stmt.bindLong(19, entity.getDeviceSet());
        stmt.bindLong(20, entity.getDelayState());
 
        // A Date is stored as getTime(), its milliseconds since the epoch; a null date leaves slot
        // 21 as NULL.
        java.util.Date adddate = entity.getAdddate();
        if (adddate != null) {
            stmt.bindLong(21, adddate.getTime());
        }
        stmt.bindLong(22, entity.getDeviceType());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload above, but for a plain Android
     * SQLiteStatement, so the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SnoreDetails entity) {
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
        stmt.bindLong(5, entity.getSnore());
        stmt.bindLong(6, entity.getStopLevel());
        stmt.bindLong(7, entity.getEng());
        stmt.bindLong(8, entity.getPeak());
        stmt.bindLong(9, entity.getRatio());
        stmt.bindLong(10, entity.getGsensor());
        stmt.bindLong(11, entity.getPosture());
        stmt.bindLong(12, entity.getSound());
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getAnitsnoreSta());
        stmt.bindLong(15, entity.getUserid());
        stmt.bindLong(16, entity.getProid());
 
        String cmdstr = entity.getCmdstr();
        if (cmdstr != null) {
            stmt.bindString(17, cmdstr);
        }
        stmt.bindLong(18, entity.getUpflag());
        stmt.bindLong(19, entity.getDeviceSet());
        stmt.bindLong(20, entity.getDelayState());
 
        java.util.Date adddate = entity.getAdddate();
        if (adddate != null) {
            stmt.bindLong(21, adddate.getTime());
        }
        stmt.bindLong(22, entity.getDeviceType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0, counted from offset, holds _id. A NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * The offset lets the entity's 22 columns start anywhere in the cursor row, for example after
     * other columns in a wider query; column i of this table is read at offset + i.
     */
    @Override
    public SnoreDetails readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because getLong returns a primitive and
        // so cannot give null. The int columns are NOT NULL in the table, so they are read
        // directly.
        SnoreDetails entity = new SnoreDetails(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recordDate
            cursor.getInt(offset + 2), // minute
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // datadate
            cursor.getInt(offset + 4), // snore
            cursor.getInt(offset + 5), // stopLevel
            cursor.getInt(offset + 6), // eng
            cursor.getInt(offset + 7), // peak
            cursor.getInt(offset + 8), // ratio
            cursor.getInt(offset + 9), // gsensor
            cursor.getInt(offset + 10), // posture
            cursor.getInt(offset + 11), // sound
            cursor.getInt(offset + 12), // source
            cursor.getInt(offset + 13), // anitsnoreSta
            cursor.getInt(offset + 14), // userid
            cursor.getInt(offset + 15), // proid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cmdstr
            cursor.getInt(offset + 17), // upflag
            cursor.getInt(offset + 18), // deviceSet
            cursor.getInt(offset + 19), // delayState
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // adddate
            cursor.getInt(offset + 21) // deviceType
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, id included, so an
     * object can be refreshed in place instead of being replaced.
     */
    @Override
    public void readEntity(Cursor cursor, SnoreDetails entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMinute(cursor.getInt(offset + 2));
        entity.setDatadate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSnore(cursor.getInt(offset + 4));
        entity.setStopLevel(cursor.getInt(offset + 5));
        entity.setEng(cursor.getInt(offset + 6));
        entity.setPeak(cursor.getInt(offset + 7));
        entity.setRatio(cursor.getInt(offset + 8));
        entity.setGsensor(cursor.getInt(offset + 9));
        entity.setPosture(cursor.getInt(offset + 10));
        entity.setSound(cursor.getInt(offset + 11));
        entity.setSource(cursor.getInt(offset + 12));
        entity.setAnitsnoreSta(cursor.getInt(offset + 13));
        entity.setUserid(cursor.getInt(offset + 14));
        entity.setProid(cursor.getInt(offset + 15));
        entity.setCmdstr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpflag(cursor.getInt(offset + 17));
        entity.setDeviceSet(cursor.getInt(offset + 18));
        entity.setDelayState(cursor.getInt(offset + 19));
        // Turns the stored milliseconds back into a Date, so a stored value of 1000 reads back as
        // one second after the epoch.
        entity.setAdddate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setDeviceType(cursor.getInt(offset + 21));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. Setting it on the entity lets later
     * updates and deletes find the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SnoreDetails entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id has not been set yet.
     */
    @Override
    public Long getKey(SnoreDetails entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, set either by the caller or by updateKeyAfterInsert; a null
     * entity throws NullPointerException here.
     */
    @Override
    public boolean hasKey(SnoreDetails entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that these entities may be updated, with the row found
     * by the id from getKey.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
