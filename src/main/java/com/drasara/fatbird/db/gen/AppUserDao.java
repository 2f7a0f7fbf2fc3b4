/*
 * Maps AppUser to the UserInfor table with ten columns. Each column's position is used three ways:
 * as the Properties ordinal, as the cursor offset in readEntity, and, plus one, as the bind index
 * in bindValues. createTable lists the columns in that same order. greenDAO calls bindValues for
 * inserts and updates and readEntity for query results, and it sets the id from the new row id
 * after an insert.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.AppUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UserInfor".
*/
public class AppUserDao extends AbstractDao<AppUser, Long> {

    public static final String TABLENAME = "UserInfor";

    /**
     * Properties of entity AppUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, in column "_id". The columns after it follow in ordinal
         * order, which must match createTable and the offsets read below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property LoginKey = new Property(1, String.class, "loginKey", false, "LOGIN_KEY");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property PhotoUrl = new Property(5, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property BirthDate = new Property(6, String.class, "birthDate", false, "BIRTH_DATE");
        public final static Property Gender = new Property(7, Short.class, "gender", false, "GENDER");
        /**
         * height and weight are primitives, so their columns are NOT NULL and they are always
         * bound. The object fields between id and gender are stored as NULL when null.
         */
        public final static Property Height = new Property(8, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(9, float.class, "weight", false, "WEIGHT");
    }


    public AppUserDao(DaoConfig config) {
        super(config);
    }

    public AppUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so an existing table is left as it is. false makes an existing
        // table an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UserInfor\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LOGIN_KEY\" TEXT," + // 1: loginKey
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"PHONE\" TEXT," + // 3: phone
                "\"EMAIL\" TEXT," + // 4: email
                "\"PHOTO_URL\" TEXT," + // 5: photoUrl
                "\"BIRTH_DATE\" TEXT," + // 6: birthDate
                "\"GENDER\" INTEGER," + // 7: gender
                "\"HEIGHT\" INTEGER NOT NULL ," + // 8: height
                "\"WEIGHT\" REAL NOT NULL );"); // 9: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserInfor\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppUser entity) {
        // The statement is reused between entities, so bindings are cleared first. A null field is
        // then skipped, and its parameter stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // The id is always bound, so an insert stores the entity's own id in "_id" rather than
        // letting SQLite choose one.
        stmt.bindLong(1, entity.getId());

        String loginKey = entity.getLoginKey();
        if (loginKey != null) {
            stmt.bindString(2, loginKey);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }

        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(7, birthDate);
        }

        Short gender = entity.getGender();
        if (gender != null) {
            // The Short is widened to long. SQLite stores it as INTEGER, and readEntity reads it
            // back with getShort.
            stmt.bindLong(8, gender);
        }
        stmt.bindLong(9, entity.getHeight());
        // The float weight is widened to double for the REAL column.
        stmt.bindDouble(10, entity.getWeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppUser entity) {
        // Binds the same values as the DatabaseStatement overload, but for Android's
        // SQLiteStatement type. A change to one must be made to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String loginKey = entity.getLoginKey();
        if (loginKey != null) {
            stmt.bindString(2, loginKey);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }

        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(7, birthDate);
        }

        Short gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(8, gender);
        }
        stmt.bindLong(9, entity.getHeight());
        stmt.bindDouble(10, entity.getWeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AppUser readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, for example 0 for a plain
        // query, and each field is read at offset plus its ordinal. Nullable columns go through
        // isNull, so gender, for example, comes back as null rather than 0.
        AppUser entity = new AppUser( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthDate
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // gender
                cursor.getInt(offset + 8), // height
                cursor.getFloat(offset + 9) // weight
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppUser entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLoginKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        // Read without a null check, since the column is NOT NULL.
        entity.setHeight(cursor.getInt(offset + 8));
        entity.setWeight(cursor.getFloat(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppUser entity, long rowId) {
        // The row id SQLite returns becomes the entity's id. With "_id" declared as INTEGER
        // PRIMARY KEY, it is the same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AppUser entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppUser entity) {
        // The key is a primitive long that is always present, so this check is not supported and
        // always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write changes to a loaded entity back with an update.
        return true;
    }

}
