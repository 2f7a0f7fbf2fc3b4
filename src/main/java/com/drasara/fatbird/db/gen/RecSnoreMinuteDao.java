/*
 * Maps RecSnoreMinute objects to rows of the RecorderSnoreMinute SQLite table through greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema,
 * bindValues copies an entity into an insert or update statement, readEntity and readKey rebuild
 * objects from a cursor, and updateKeyAfterInsert writes the generated row id back. All of them
 * depend on one fixed column order, given by the ordinals in Properties: ordinal n is statement
 * parameter n+1 and cursor column offset+n. Adding, removing or reordering a column therefore
 * means changing every one of these places together.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.RecSnoreMinute;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RecorderSnoreMinute".
*/
public class RecSnoreMinuteDao extends AbstractDao<RecSnoreMinute, Long> {

    /**
     * The same table name is also written literally into the createTable and dropTable SQL, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "RecorderSnoreMinute";

    /**
     * Properties of entity RecSnoreMinute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name. Field and column names differ for recDate (recordDate), userid (userId), gsensor
         * (triaxialSum) and sleepState (sleepType), so queries should use these constants rather
         * than field names. Only Id is the key, and its Long type lets it stay null until insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property RecDate = new Property(1, String.class, "recDate", false, "recordDate");
        public final static Property DataDate = new Property(2, String.class, "dataDate", false, "dataDate");
        public final static Property Minute = new Property(3, int.class, "minute", false, "minute");
        public final static Property SnoreCount = new Property(4, int.class, "snoreCount", false, "snoreCount");
        public final static Property Flag = new Property(5, int.class, "flag", false, "flag");
        public final static Property SoundAvg = new Property(6, int.class, "soundAvg", false, "soundAvg");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "filePath");
        public final static Property FileFlag = new Property(8, int.class, "fileFlag", false, "fileFlag");
        public final static Property Userid = new Property(9, long.class, "userid", false, "userId");
        public final static Property Envelope = new Property(10, String.class, "envelope", false, "envelope");
        public final static Property TriggerCount = new Property(11, int.class, "triggerCount", false, "triggerCount");
        public final static Property Gsensor = new Property(12, float.class, "gsensor", false, "triaxialSum");
        public final static Property SleepState = new Property(13, int.class, "sleepState", false, "sleepType");
    }


    public RecSnoreMinuteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant hands the DaoSession to AbstractDao; the one-argument constructor above passes
     * none.
     */
    public RecSnoreMinuteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on a database that already has the table; with
        // false a second call fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only id and the TEXT columns accept NULL; every other column is NOT NULL, matching the
        // primitive getters that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"RecorderSnoreMinute\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"recordDate\" TEXT," + // 1: recDate
                "\"dataDate\" TEXT," + // 2: dataDate
                "\"minute\" INTEGER NOT NULL ," + // 3: minute
                "\"snoreCount\" INTEGER NOT NULL ," + // 4: snoreCount
                "\"flag\" INTEGER NOT NULL ," + // 5: flag
                "\"soundAvg\" INTEGER NOT NULL ," + // 6: soundAvg
                "\"filePath\" TEXT," + // 7: filePath
                "\"fileFlag\" INTEGER NOT NULL ," + // 8: fileFlag
                "\"userId\" INTEGER NOT NULL ," + // 9: userid
                "\"envelope\" TEXT," + // 10: envelope
                "\"triggerCount\" INTEGER NOT NULL ," + // 11: triggerCount
                "\"triaxialSum\" REAL NOT NULL ," + // 12: gsensor
                "\"sleepType\" INTEGER NOT NULL );"); // 13: sleepState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecorderSnoreMinute\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecSnoreMinute entity) {
        // Statements are reused, so this removes the previous entity's values. A null id, recDate,
        // dataDate, filePath or envelope is then left unbound and stored as NULL, and a null id
        // lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recDate = entity.getRecDate();
        if (recDate != null) {
            stmt.bindString(2, recDate);
        }
 
        String dataDate = entity.getDataDate();
        if (dataDate != null) {
            stmt.bindString(3, dataDate);
        }
        // Primitive fields are always bound, at ordinal + 1; minute has ordinal 3 and so goes to
        // parameter 4.
        stmt.bindLong(4, entity.getMinute());
        stmt.bindLong(5, entity.getSnoreCount());
        stmt.bindLong(6, entity.getFlag());
        stmt.bindLong(7, entity.getSoundAvg());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        stmt.bindLong(9, entity.getFileFlag());
        stmt.bindLong(10, entity.getUserid());
 
        String envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindString(11, envelope);
        }
        stmt.bindLong(12, entity.getTriggerCount());
        // The float gsensor is widened to double for the REAL column triaxialSum and is read back
        // with getFloat.
        stmt.bindDouble(13, entity.getGsensor());
        stmt.bindLong(14, entity.getSleepState());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecSnoreMinute entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // overloads must be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String recDate = entity.getRecDate();
        if (recDate != null) {
            stmt.bindString(2, recDate);
        }
 
        String dataDate = entity.getDataDate();
        if (dataDate != null) {
            stmt.bindString(3, dataDate);
        }
        stmt.bindLong(4, entity.getMinute());
        stmt.bindLong(5, entity.getSnoreCount());
        stmt.bindLong(6, entity.getFlag());
        stmt.bindLong(7, entity.getSoundAvg());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        stmt.bindLong(9, entity.getFileFlag());
        stmt.bindLong(10, entity.getUserid());
 
        String envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindString(11, envelope);
        }
        stmt.bindLong(12, entity.getTriggerCount());
        stmt.bindDouble(13, entity.getGsensor());
        stmt.bindLong(14, entity.getSleepState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; offset lets the entity's columns start later in a cursor
        // that holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecSnoreMinute readEntity(Cursor cursor, int offset) {
        // Arguments must follow the ordinal order. Nullable columns go through isNull so SQL NULL
        // becomes Java null, while NOT NULL columns are read directly. With offset 5, for example,
        // sleepState comes from cursor column 18.
        RecSnoreMinute entity = new RecSnoreMinute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataDate
            cursor.getInt(offset + 3), // minute
            cursor.getInt(offset + 4), // snoreCount
            cursor.getInt(offset + 5), // flag
            cursor.getInt(offset + 6), // soundAvg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.getInt(offset + 8), // fileFlag
            cursor.getLong(offset + 9), // userid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // envelope
            cursor.getInt(offset + 11), // triggerCount
            cursor.getFloat(offset + 12), // gsensor
            cursor.getInt(offset + 13) // sleepState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecSnoreMinute entity, int offset) {
        // Fills an existing instance with the same mapping as the constructor form, keeping object
        // identity; every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMinute(cursor.getInt(offset + 3));
        entity.setSnoreCount(cursor.getInt(offset + 4));
        entity.setFlag(cursor.getInt(offset + 5));
        entity.setSoundAvg(cursor.getInt(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileFlag(cursor.getInt(offset + 8));
        entity.setUserid(cursor.getLong(offset + 9));
        entity.setEnvelope(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTriggerCount(cursor.getInt(offset + 11));
        entity.setGsensor(cursor.getFloat(offset + 12));
        entity.setSleepState(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecSnoreMinute entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowid is the id, so storing rowId gives the
        // entity the key the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecSnoreMinute entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecSnoreMinute entity) {
        // Needs a non-null entity; a null id means the entity has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
    
}
