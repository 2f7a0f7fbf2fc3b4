/*
 * Opens the app's greenDAO database "snorecircle.db" and handles schema upgrades. Each call to
 * getDaoSession builds a new helper, opens a writable database and returns a fresh session from a
 * new DaoMaster. Upgrades from version 1 to 2 migrate three tables in place, and other version
 * changes fall back to DevOpenHelper's default handling.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drasara.fatbird.db.gen.DaoMaster;
import com.drasara.fatbird.db.gen.DaoSession;
import com.drasara.fatbird.db.gen.SnoreDetailsDao;
import com.drasara.fatbird.db.gen.SnoreMinuteDao;
import com.drasara.fatbird.db.gen.StatisticsDao;

import org.greenrobot.greendao.database.Database;

/**
 * 创建数据库
 *
 */
public class DBHelper extends DaoMaster.DevOpenHelper {
    private static DBHelper dbHelper;
    private static DaoSession daoSession;

    public DBHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * 创建一个新的会话
     */

    public static DaoSession getDaoSession(Context context) {
        // Every call opens its own helper and connection rather than reusing one, so callers
        // should keep the returned session.
        SQLiteDatabase db = new DBHelper(context, "snorecircle" + ".db", null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);

        return daoMaster.newSession();
    }


    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The superclass handling runs on every upgrade except 1 to 2, which is migrated below.
        if (oldVersion != 1 || newVersion != 2) {
            // DevOpenHelper's default upgrade drops and recreates all tables, which discards
            // stored data.
            super.onUpgrade(db, oldVersion, newVersion);
        }

        if (oldVersion == 1 && newVersion == 2) {
            // Only the statistics, snore detail and snore minute tables are handed to
            // MigrationHelper, and they are listed as DAO classes.
            MigrationHelper.getInstance().migrate(db,
                    StatisticsDao.class,
                    SnoreDetailsDao.class,
                    SnoreMinuteDao.class);
            // Tables that version 1 did not have are created; the existing ones are kept.
            DaoMaster.createAllTables(db, true);
            Log.i("DB", "更新完成");
        }


    }

    public void initDB() {
    }
}
