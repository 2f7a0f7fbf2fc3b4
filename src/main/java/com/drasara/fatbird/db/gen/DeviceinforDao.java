/*
 * Maps Deviceinfor objects to rows of the SQLite table DeviceInfo through greenDAO's AbstractDao,
 * keyed by a nullable Long in the _id column. The Properties ordinals, the column order in
 * createTable, the 1-based bind indices in both bindValues methods and the cursor offsets in
 * readKey and readEntity all follow one sequence. Column n therefore sits at bind index n+1 and at
 * cursor offset+n. The base class calls bindValues when writing, updateKeyAfterInsert once SQLite
 * has assigned a row id, and readEntity when turning query rows back into objects. On a fresh
 * database, createTable must run before any of these.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.Deviceinfor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DeviceInfo".
*/
public class DeviceinforDao extends AbstractDao<Deviceinfor, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL, so all three must agree or the
     * DAO and its table drift apart.
     */
    public static final String TABLENAME = "DeviceInfo";

        /**
         * Properties of entity Deviceinfor.<br/>
         * Can be used for QueryBuilder and for referencing column names.
         */
        public static class Properties {
            /**
             * Each Property takes an ordinal, Java type, field name, primary-key flag and column
             * name. Only _id is flagged as the key, and its ordinal 0 is why readKey reads offset
             * + 0.
             */
            public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
            public final static Property Device_id = new Property(1, String.class, "device_id", false, "Device_id");
            /**
             * Field and column names can differ: proId is stored in Pro_id, which is ordinal 2,
             * bind index 3 and cursor offset + 2.
             */
            public final static Property ProId = new Property(2, int.class, "proId", false, "Pro_id");
            public final static Property UserId = new Property(3, long.class, "userId", false, "User_id");
            /**
             * The boolean bindingUpdate lives in column Binding_date as an INTEGER holding 1 or 0,
             * which is how bindValues writes it and readEntity reads it back.
             */
            public final static Property BindingUpdate = new Property(4, boolean.class, "bindingUpdate", false, "Binding_date");
            /**
             * device_date maps to column Production. Renaming a column here must be matched in
             * createTable, because the table is built from that SQL string and not from these
             * Properties.
             */
            public final static Property Device_date = new Property(5, String.class, "device_date", false, "Production");
            public final static Property Hwversions = new Property(6, String.class, "hwversions", false, "Hd_version");
            public final static Property Fwversion = new Property(7, String.class, "fwversion", false, "Fw_version");
            public final static Property Device_serial = new Property(8, String.class, "device_serial", false, "Serial_number");
            public final static Property DeviceType = new Property(9, String.class, "deviceType", false, "Device_type");
            public final static Property Up_flag = new Property(10, int.class, "Up_flag", false, "Up_flag");
            /**
             * mac has the last ordinal, 11, so it is bind index 12 and the last argument of the
             * readEntity constructor call.
             */
            public final static Property Mac = new Property(11, String.class, "mac", false, "macAddress");
        }


        public DeviceinforDao(DaoConfig config) {
            super(config);
        }

        /**
         * Also hands the owning session to the base class.
         */
        public DeviceinforDao(DaoConfig config, DaoSession daoSession) {
            super(config, daoSession);
        }

        /** Creates the underlying database table. */
        public static void createTable(Database db, boolean ifNotExists) {
            // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running
            // it against a database that already has the table does nothing instead of failing.
            String constraint = ifNotExists? "IF NOT EXISTS ": "";
            // Primitive fields get NOT NULL columns because bindValues always binds them, while
            // object fields stay nullable. _id is an INTEGER PRIMARY KEY, so SQLite fills it with
            // the row id when no value is bound.
            db.execSQL("CREATE TABLE " + constraint + "\"DeviceInfo\" (" +
                    "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                    "\"Device_id\" TEXT," + // 1: device_id
                    "\"Pro_id\" INTEGER NOT NULL ," + // 2: proId
                    "\"User_id\" INTEGER NOT NULL ," + // 3: userId
                    "\"Binding_date\" INTEGER NOT NULL ," + // 4: bindingUpdate
                    "\"Production\" TEXT," + // 5: device_date
                    "\"Hd_version\" TEXT," + // 6: hwversions
                    "\"Fw_version\" TEXT," + // 7: fwversion
                    "\"Serial_number\" TEXT," + // 8: device_serial
                    "\"Device_type\" TEXT," + // 9: deviceType
                    "\"Up_flag\" INTEGER NOT NULL ," + // 10: Up_flag
                    "\"macAddress\" TEXT);"); // 11: mac
        }

        /** Drops the underlying database table. */
        public static void dropTable(Database db, boolean ifExists) {
            // With ifExists false the statement fails when the table is absent.
            String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DeviceInfo\"";
            db.execSQL(sql);
        }

        @Override
        protected final void bindValues(DatabaseStatement stmt, Deviceinfor entity) {
            // The statement may be reused for many entities. Clearing first makes every parameter
            // skipped below for a null field bind as SQL NULL, instead of keeping the previous
            // entity's value.
            stmt.clearBindings();

            // A null _id leaves parameter 1 unbound, so SQLite assigns a new row id on insert;
            // updateKeyAfterInsert then copies it back.
            Long _id = entity.get_id();
            if (_id != null) {
                stmt.bindLong(1, _id);
            }

            String device_id = entity.getDevice_id();
            if (device_id != null) {
                stmt.bindString(2, device_id);
            }
            stmt.bindLong(3, entity.getProId());
            stmt.bindLong(4, entity.getUserId());
            // Booleans are stored as 1 or 0, e.g. true binds 1L; readEntity turns any nonzero
            // value back into true.
            stmt.bindLong(5, entity.getBindingUpdate() ? 1L: 0L);

            String device_date = entity.getDevice_date();
            if (device_date != null) {
                stmt.bindString(6, device_date);
            }

            String hwversions = entity.getHwversions();
            if (hwversions != null) {
                stmt.bindString(7, hwversions);
            }

            String fwversion = entity.getFwversion();
            if (fwversion != null) {
                stmt.bindString(8, fwversion);
            }

            String device_serial = entity.getDevice_serial();
            if (device_serial != null) {
                stmt.bindString(9, device_serial);
            }

            String deviceType = entity.getDeviceType();
            if (deviceType != null) {
                stmt.bindString(10, deviceType);
            }
            // Up_flag is an int and is always bound, matching its NOT NULL column.
            stmt.bindLong(11, entity.getUp_flag());

            String mac = entity.getMac();
            if (mac != null) {
                stmt.bindString(12, mac);
            }
        }

        @Override
        protected final void bindValues(SQLiteStatement stmt, Deviceinfor entity) {
            // Same bindings as the DatabaseStatement version, for the platform SQLiteStatement.
            // The two must be kept in step, or the two write paths store different rows.
            stmt.clearBindings();

            Long _id = entity.get_id();
            if (_id != null) {
                stmt.bindLong(1, _id);
            }

            String device_id = entity.getDevice_id();
            if (device_id != null) {
                stmt.bindString(2, device_id);
            }
            stmt.bindLong(3, entity.getProId());
            stmt.bindLong(4, entity.getUserId());
            stmt.bindLong(5, entity.getBindingUpdate() ? 1L: 0L);

            String device_date = entity.getDevice_date();
            if (device_date != null) {
                stmt.bindString(6, device_date);
            }

            String hwversions = entity.getHwversions();
            if (hwversions != null) {
                stmt.bindString(7, hwversions);
            }

            String fwversion = entity.getFwversion();
            if (fwversion != null) {
                stmt.bindString(8, fwversion);
            }

            String device_serial = entity.getDevice_serial();
            if (device_serial != null) {
                stmt.bindString(9, device_serial);
            }

            String deviceType = entity.getDeviceType();
            if (deviceType != null) {
                stmt.bindString(10, deviceType);
            }
            stmt.bindLong(11, entity.getUp_flag());

            String mac = entity.getMac();
            if (mac != null) {
                stmt.bindString(12, mac);
            }
        }

        @Override
        public Long readKey(Cursor cursor, int offset) {
            // offset lets the same code read a row whose columns for this entity begin past column
            // 0. A NULL key comes back as null, not 0.
            return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        }

        /** @inheritdoc */
        @Override
        public Deviceinfor readEntity(Cursor cursor, int offset) {
            // Arguments go to the Deviceinfor constructor in ordinal order. Nullable columns are
            // checked with isNull first, while primitive columns are read directly because their
            // NOT NULL constraint rules out NULL.
            Deviceinfor entity = new Deviceinfor(
                    cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                    cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_id
                    cursor.getInt(offset + 2), // proId
                    cursor.getLong(offset + 3), // userId
                    cursor.getShort(offset + 4) != 0, // bindingUpdate
                    cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // device_date
                    cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hwversions
                    cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fwversion
                    cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // device_serial
                    cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceType
                    cursor.getInt(offset + 10), // Up_flag
                    cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // mac
            );
            return entity;
        }

        /** @inheritdoc */
        @Override
        public void readEntity(Cursor cursor, Deviceinfor entity, int offset) {
            // Refills an existing object from the row with the same offsets and null handling as
            // the constructor path above, so both must change together.
            entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
            entity.setDevice_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
            entity.setProId(cursor.getInt(offset + 2));
            entity.setUserId(cursor.getLong(offset + 3));
            entity.setBindingUpdate(cursor.getShort(offset + 4) != 0);
            entity.setDevice_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
            entity.setHwversions(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
            entity.setFwversion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
            entity.setDevice_serial(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
            entity.setDeviceType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
            entity.setUp_flag(cursor.getInt(offset + 10));
            entity.setMac(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        }

        /** @inheritdoc */
        @Override
        protected final Long updateKeyAfterInsert(Deviceinfor entity, long rowId) {
            // Called after an insert with the row id SQLite assigned. Since _id is the INTEGER
            // PRIMARY KEY, that row id is the key itself; e.g. a first insert into an empty table
            // stores and returns 1.
            entity.set_id(rowId);
            return rowId;
        }

        /** @inheritdoc */
        @Override
        public Long getKey(Deviceinfor entity) {
            // A null entity yields a null key rather than an exception.
            if(entity != null) {
                return entity.get_id();
            } else {
                return null;
            }
        }

        /** @inheritdoc */
        @Override
        public boolean hasKey(Deviceinfor entity) {
            // True once the entity has an _id, either set by the caller or copied in by
            // updateKeyAfterInsert.
            return entity.get_id() != null;
        }

        /** @inheritdoc */
        @Override
        protected final boolean isEntityUpdateable() {
            // Returning true tells the base class that existing entities can be refreshed in
            // place, which readEntity(Cursor, Deviceinfor, int) supports.
            return true;
        }

}
