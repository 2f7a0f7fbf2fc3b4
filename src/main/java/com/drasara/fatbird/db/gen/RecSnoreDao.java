/*
 * Persists RecSnore rows in the SQLite table RecorderSnore through greenDAO, keyed by a nullable
 * Long id. Apart from id and the snoreDate text, every field is a primitive: eight ints or longs
 * and one float, all in NOT NULL columns and always bound. Property ordinals, the createTable
 * column order, bind indices (ordinal + 1) and cursor offsets (offset + ordinal) line up. The base
 * class calls bindValues on writes, updateKeyAfterInsert after inserts and readEntity when
 * building objects from query rows.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.RecSnore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RecorderSnore".
 */
public class RecSnoreDao extends AbstractDao<RecSnore, Long> {

    /**
     * Same name quoted in createTable and dropTable; the three must agree.
     */
    public static final String TABLENAME = "RecorderSnore";

    /**
     * Properties of entity RecSnore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, key flag and column name. Only Id
         * is the key, so readKey reads offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SnoreDate = new Property(1, String.class, "snoreDate", false, "snoreDate");
        public final static Property Minute = new Property(2, int.class, "minute", false, "minute");
        public final static Property Hz = new Property(3, int.class, "hz", false, "hz");
        public final static Property Peak = new Property(4, int.class, "peak", false, "peak");
        public final static Property Flag = new Property(5, int.class, "flag", false, "flag");
        public final static Property Issnore = new Property(6, int.class, "issnore", false, "issnore");
        public final static Property Ratio = new Property(7, int.class, "ratio", false, "ratio");
        /**
         * sound is the only float field. It is stored in a REAL column, bound with bindDouble and
         * read with getFloat.
         */
        public final static Property Sound = new Property(8, float.class, "sound", false, "sound");
        public final static Property PackSize = new Property(9, int.class, "packSize", false, "packSize");
        /**
         * userid is a long at ordinal 10, so it takes the last bind index, 11, and the last cursor
         * offset, offset + 10.
         */
        public final static Property Userid = new Property(10, long.class, "userid", false, "userid");
    }


    public RecSnoreDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning session to the base class.
     */
    public RecSnoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so repeated calls do not fail once
        // the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must stay in ordinal order because bind indices and cursor offsets are
        // positional. id, as INTEGER PRIMARY KEY AUTOINCREMENT, takes the row id when left
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"RecorderSnore\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"snoreDate\" TEXT," + // 1: snoreDate
                "\"minute\" INTEGER NOT NULL ," + // 2: minute
                "\"hz\" INTEGER NOT NULL ," + // 3: hz
                "\"peak\" INTEGER NOT NULL ," + // 4: peak
                "\"flag\" INTEGER NOT NULL ," + // 5: flag
                "\"issnore\" INTEGER NOT NULL ," + // 6: issnore
                "\"ratio\" INTEGER NOT NULL ," + // 7: ratio
                "\"sound\" REAL NOT NULL ," + // 8: sound
                "\"packSize\" INTEGER NOT NULL ," + // 9: packSize
                "\"userid\" INTEGER NOT NULL );"); // 10: userid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecorderSnore\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecSnore entity) {
        // Reused statements keep old bindings, so clearing first ensures a null id or snoreDate
        // binds as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound lets SQLite assign a new row id on insert, which updateKeyAfterInsert
        // copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String snoreDate = entity.getSnoreDate();
        if (snoreDate != null) {
            stmt.bindString(2, snoreDate);
        }
        stmt.bindLong(3, entity.getMinute());
        stmt.bindLong(4, entity.getHz());
        stmt.bindLong(5, entity.getPeak());
        stmt.bindLong(6, entity.getFlag());
        stmt.bindLong(7, entity.getIssnore());
        stmt.bindLong(8, entity.getRatio());
        // The float sound is widened to double for the REAL column; e.g. 0.5f binds 0.5, and
        // getFloat in readEntity narrows it back to the same float.
        stmt.bindDouble(9, entity.getSound());
        stmt.bindLong(10, entity.getPackSize());
        stmt.bindLong(11, entity.getUserid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecSnore entity) {
        // Same bindings for the platform SQLiteStatement; any column change must be made in both
        // bindValues methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String snoreDate = entity.getSnoreDate();
        if (snoreDate != null) {
            stmt.bindString(2, snoreDate);
        }
        stmt.bindLong(3, entity.getMinute());
        stmt.bindLong(4, entity.getHz());
        stmt.bindLong(5, entity.getPeak());
        stmt.bindLong(6, entity.getFlag());
        stmt.bindLong(7, entity.getIssnore());
        stmt.bindLong(8, entity.getRatio());
        stmt.bindDouble(9, entity.getSound());
        stmt.bindLong(10, entity.getPackSize());
        stmt.bindLong(11, entity.getUserid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of this entity's block in the cursor row; a NULL gives
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecSnore readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order. Only id and snoreDate are checked with isNull, since the
        // other columns are NOT NULL.
        RecSnore entity = new RecSnore(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // snoreDate
                cursor.getInt(offset + 2), // minute
                cursor.getInt(offset + 3), // hz
                cursor.getInt(offset + 4), // peak
                cursor.getInt(offset + 5), // flag
                cursor.getInt(offset + 6), // issnore
                cursor.getInt(offset + 7), // ratio
                cursor.getFloat(offset + 8), // sound
                cursor.getInt(offset + 9), // packSize
                cursor.getLong(offset + 10) // userid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecSnore entity, int offset) {
        // Refills an existing RecSnore with the same offsets as the constructor path, so the base
        // class can refresh it in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnoreDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMinute(cursor.getInt(offset + 2));
        entity.setHz(cursor.getInt(offset + 3));
        entity.setPeak(cursor.getInt(offset + 4));
        entity.setFlag(cursor.getInt(offset + 5));
        entity.setIssnore(cursor.getInt(offset + 6));
        entity.setRatio(cursor.getInt(offset + 7));
        entity.setSound(cursor.getFloat(offset + 8));
        entity.setPackSize(cursor.getInt(offset + 9));
        entity.setUserid(cursor.getLong(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RecSnore entity, long rowId) {
        // The row id SQLite returned from the insert is the id itself, because id is the INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RecSnore entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RecSnore entity) {
        // True once id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh existing RecSnore objects in place via the three-argument
        // readEntity.
        return true;
    }

}
