/*
 * Stores Diary objects in the SQLite table Diary through greenDAO, keyed by a nullable Long id.
 * Each row holds a record_date string and six flags, written as 1 or 0 and read back with any
 * nonzero value meaning true. Property ordinals, the createTable column order, bind indices
 * (ordinal + 1) and cursor offsets (offset + ordinal) follow one sequence. The base class calls
 * bindValues on writes, updateKeyAfterInsert after inserts and readEntity on reads.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.Diary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Diary".
*/
public class DiaryDao extends AbstractDao<Diary, Long> {

    public static final String TABLENAME = "Diary";

    /**
     * Property arguments are ordinal, Java type, field name, key flag and column name. Here every
     * field keeps its own name as the column name, and only Id is the key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Record_date = new Property(1, String.class, "record_date", false, "record_date");
        public final static Property Drinks = new Property(2, boolean.class, "drinks", false, "drinks");
        public final static Property Stress = new Property(3, boolean.class, "stress", false, "stress");
        public final static Property Used_device = new Property(4, boolean.class, "used_device", false, "used_device");
        public final static Property Sports = new Property(5, boolean.class, "sports", false, "sports");
        public final static Property Illness = new Property(6, boolean.class, "illness", false, "illness");
        public final static Property Other = new Property(7, boolean.class, "other", false, "other");
    }


    public DiaryDao(DaoConfig config) {
        super(config);
    }

    public DiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which makes the call a no-op on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The six boolean columns are INTEGER NOT NULL because bindValues always binds them. Only
        // record_date may be NULL, and id, as INTEGER PRIMARY KEY, is filled from the row id when
        // left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"Diary\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"record_date\" TEXT," + // 1: record_date
                "\"drinks\" INTEGER NOT NULL ," + // 2: drinks
                "\"stress\" INTEGER NOT NULL ," + // 3: stress
                "\"used_device\" INTEGER NOT NULL ," + // 4: used_device
                "\"sports\" INTEGER NOT NULL ," + // 5: sports
                "\"illness\" INTEGER NOT NULL ," + // 6: illness
                "\"other\" INTEGER NOT NULL );"); // 7: other
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Diary\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Diary entity) {
        // Clearing first matters for reused statements: id and record_date are skipped when null,
        // so they must start as NULL rather than as the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, letting SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String record_date = entity.getRecord_date();
        if (record_date != null) {
            stmt.bindString(2, record_date);
        }
        // Each flag becomes 1L or 0L; e.g. drinks true and stress false bind 1 and 0 at indices 3
        // and 4.
        stmt.bindLong(3, entity.getDrinks() ? 1L: 0L);
        stmt.bindLong(4, entity.getStress() ? 1L: 0L);
        stmt.bindLong(5, entity.getUsed_device() ? 1L: 0L);
        stmt.bindLong(6, entity.getSports() ? 1L: 0L);
        stmt.bindLong(7, entity.getIllness() ? 1L: 0L);
        stmt.bindLong(8, entity.getOther() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Diary entity) {
        // Mirror of the DatabaseStatement version for the platform SQLiteStatement; edits must go
        // into both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String record_date = entity.getRecord_date();
        if (record_date != null) {
            stmt.bindString(2, record_date);
        }
        stmt.bindLong(3, entity.getDrinks() ? 1L: 0L);
        stmt.bindLong(4, entity.getStress() ? 1L: 0L);
        stmt.bindLong(5, entity.getUsed_device() ? 1L: 0L);
        stmt.bindLong(6, entity.getSports() ? 1L: 0L);
        stmt.bindLong(7, entity.getIllness() ? 1L: 0L);
        stmt.bindLong(8, entity.getOther() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's first column; a NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Diary readEntity(Cursor cursor, int offset) {
        // Flags use getShort != 0, so a stored 1 or any other nonzero value reads as true.
        Diary entity = new Diary(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // record_date
                cursor.getShort(offset + 2) != 0, // drinks
                cursor.getShort(offset + 3) != 0, // stress
                cursor.getShort(offset + 4) != 0, // used_device
                cursor.getShort(offset + 5) != 0, // sports
                cursor.getShort(offset + 6) != 0, // illness
                cursor.getShort(offset + 7) != 0 // other
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Diary entity, int offset) {
        // Refills an existing Diary with the same offsets as the constructor path, letting the
        // base class refresh an object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecord_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDrinks(cursor.getShort(offset + 2) != 0);
        entity.setStress(cursor.getShort(offset + 3) != 0);
        entity.setUsed_device(cursor.getShort(offset + 4) != 0);
        entity.setSports(cursor.getShort(offset + 5) != 0);
        entity.setIllness(cursor.getShort(offset + 6) != 0);
        entity.setOther(cursor.getShort(offset + 7) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Diary entity, long rowId) {
        // Copies the row id SQLite assigned into id, which is the INTEGER PRIMARY KEY and
        // therefore the same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Diary entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Diary entity) {
        // True when id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Enables in-place refresh through the three-argument readEntity.
        return true;
    }
}
