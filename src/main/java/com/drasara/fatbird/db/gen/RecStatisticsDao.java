/*
 * Maps RecStatistics objects to rows of the RecorderStatistics table through greenDAO's
 * AbstractDao, following the same pattern. Properties fixes the ordinals, createTable and
 * dropTable manage the schema, and bindValues writes fields to parameters at ordinal+1. readEntity
 * reads cursor columns at offset+ordinal, and updateKeyAfterInsert stores the generated id. Here
 * the Java field names equal the column names, so ordinals and types are what tie the two
 * together.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.RecStatistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RecorderStatistics".
*/
public class RecStatisticsDao extends AbstractDao<RecStatistics, Long> {

    /**
     * The name is also spelled out in the createTable and dropTable SQL, so all three must change
     * together.
     */
    public static final String TABLENAME = "RecorderStatistics";

    /**
     * Properties of entity RecStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must match the CREATE TABLE column order, the bind indexes (ordinal +
         * 1) and the cursor reads (offset + ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Sleep_time= new Property(1,int.class,"sleep_time",false,"sleep_time");
        public final static Property Start_time = new Property(2, int.class, "start_time", false, "start_time");
        public final static Property Snore_time = new Property(3, int.class, "snore_time", false, "snore_time");
        public final static Property End_time = new Property(4, int.class, "end_time", false, "end_time");
        public final static Property Record_date = new Property(5, String.class, "record_date", false, "record_date");
        public final static Property Snore_count=new Property(6, int.class, "snore_count", false, "snore_count");
        public final static Property Sph=new Property(7, int.class, "sph", false, "sph");
        public final static Property Sound_avg=new Property(8, int.class, "sound_avg", false, "sound_avg");
        public final static Property Sound_max=new Property(9, int.class, "sound_max", false, "sound_max");
        public final static Property Sleep_mark=new Property(10, int.class, "sleep_mark", false, "sleep_mark");
    }


    public RecStatisticsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao; the one-argument constructor passes none.
     */
    public RecStatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes the call harmless when the table already exists; false lets SQLite fail on a
        // second call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from id, record_date is the only column allowed to be NULL; the nine other int
        // columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RecorderStatistics\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sleep_time\" INTEGER NOT NULL ," + // 1: sleep_time
                "\"start_time\" INTEGER NOT NULL ," + // 2: start_time
                "\"snore_time\" INTEGER NOT NULL ," + // 3: snore_time
                "\"end_time\" INTEGER NOT NULL ," + // 4: end_time
                "\"record_date\" TEXT," + // 5: record_date
                "\"snore_count\" INTEGER NOT NULL ," + // 6: snore_count
                "\"sph\" INTEGER NOT NULL ," + // 7: sph
                "\"sound_avg\" INTEGER NOT NULL ," + // 8: sound_avg
                "\"sound_max\" INTEGER NOT NULL ," + // 9: sound_max
                "\"sleep_mark\" INTEGER NOT NULL );"); // 10: sleep_mark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite errors if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecorderStatistics\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecStatistics entity) {
        // Clearing drops the previous entity's bindings, so a null id or record_date is left
        // unbound and stored as NULL. A null id also lets AUTOINCREMENT pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Int fields are always bound; sleep_mark, ordinal 10, goes to parameter 11.
        stmt.bindLong(2, entity.getSleep_time());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getSnore_time());
        stmt.bindLong(5, entity.getEnd_time());
 
        String record_date = entity.getRecord_date();
        if (record_date != null) {
            stmt.bindString(6, record_date);
        }
        stmt.bindLong(7, entity.getSnore_count());
        stmt.bindLong(8,entity.getSph());
        stmt.bindLong(9,entity.getSound_avg());
        stmt.bindLong(10,entity.getSound_max());
        stmt.bindLong(11,entity.getSleep_mark());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecStatistics entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; keep both
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSleep_time());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getSnore_time());
        stmt.bindLong(5, entity.getEnd_time());
 
        String record_date = entity.getRecord_date();
        if (record_date != null) {
            stmt.bindString(6, record_date);
        }
        stmt.bindLong(7, entity.getSnore_count());
        stmt.bindLong(8,entity.getSph());
        stmt.bindLong(9,entity.getSound_avg());
        stmt.bindLong(10,entity.getSound_max());
        stmt.bindLong(11,entity.getSleep_mark());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset+0, so offset lets this entity follow other columns in a
        // joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecStatistics readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the ordinal order, and only id and record_date are
        // checked with isNull. With offset 0, sleep_mark comes from cursor column 10.
        RecStatistics entity = new RecStatistics( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset +1), //sleep_time
            cursor.getInt(offset + 2), // start_time
            cursor.getInt(offset + 3), // snore_time
            cursor.getInt(offset + 4), // end_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // record_date
            cursor.getInt(offset + 6), // snore_count
            cursor.getInt(offset + 7), // sph
            cursor.getInt(offset + 8), // sound_avg
            cursor.getInt(offset + 9), // sound_max
            cursor.getInt(offset + 10) // sleep_mark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecStatistics entity, int offset) {
        // Refills an existing instance using the same column mapping as the constructor form,
        // overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleep_time(cursor.getInt(offset +1));
        entity.setStart_time(cursor.getInt(offset + 2));
        entity.setSnore_time(cursor.getInt(offset + 3));
        entity.setEnd_time(cursor.getInt(offset + 4));
        entity.setRecord_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSnore_count(cursor.getInt(offset + 6));
        entity.setSph(cursor.getInt(offset + 7));
        entity.setSound_avg(cursor.getInt(offset + 8));
        entity.setSound_max(cursor.getInt(offset + 9));
        entity.setSleep_mark(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecStatistics entity, long rowId) {
        // The id column is an INTEGER PRIMARY KEY, so SQLite's rowid is the id value the database
        // assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecStatistics entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecStatistics entity) {
        // Needs a non-null entity; a null id marks one not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows AbstractDao to update stored rows of this table.
        return true;
    }
    
}
