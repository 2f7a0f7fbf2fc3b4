/*
 * Gives the table-specific DB classes shared raw-SQL helpers on top of a greenDAO Database. The
 * DAO constructor takes the database from that DAO, and every query helper depends on it. Query
 * helpers swallow their exceptions and report failure as false or null rather than throwing.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.frame.Utils.ClassReflection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/*数据库操作基本类*/
public class DatabaseHelper {
    protected Database database;
    protected AbstractDao abstractDao;
    protected Context context;

    /**
     * Subclasses use this constructor, since it is the only one that sets the database used by the
     * helpers below.
     */
    public DatabaseHelper(AbstractDao abstractDao) {
        this.abstractDao = abstractDao;
        this.database = abstractDao.getDatabase();
    }

    /**
     * Sets only the context and leaves database and abstractDao null, so the SQL helpers cannot be
     * used on an instance built this way.
     */
    public DatabaseHelper(Context context) {
        this.context = context;
    }

    /*删除指定表ID大于当前ID的所有数据*/
    protected void deleteOfId(String tableName, long id) {
        // Removes every row whose id is larger than the given id: with id 10, rows 11 and up are
        // deleted, and row 10 is kept.
        String sql = "DELETE FROM " + tableName + " WHERE id>" + id;
        excutSql(sql);
    }

    /*执行指定SQL语句*/
    public void excutSql(String sql) {
        // Runs the statement as given, with no parameters, and lets any SQL error propagate to the
        // caller.
        database.execSQL(sql);
    }

    /*查询SQL语句是否有数据*/
    protected boolean queryExist(String sql) {
        // Any query error leaves the result false, so "no rows" and "query failed" look the same
        // to the caller.
        boolean resultBoolean = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                resultBoolean = true;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultBoolean;
    }

    /*查询某个对象*/
    protected <T> T selectObject(String sql, Class<T> object) {
        T t = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // With no rows, moveToFirst fails and the result depends on how ClassReflection
            // handles an unpositioned cursor; any exception it throws ends in a null result.
            cursor.moveToFirst();
            t = ClassReflection.refToObjectOfCursor(cursor, object);
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    /*查询某个集合对象*/
    protected <T> List<T> selectAll(String sql, Class<T> object) {
        // The result stays null, not an empty list, when the query has no rows or fails.
        List<T> tList = null;
        Cursor cursor = null;
        try {
            T t;
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                tList = new ArrayList<T>();
                cursor.moveToFirst();
                do {
                    try {
                        // A row that cannot be mapped is skipped and logged, so the list can be
                        // shorter than the cursor's row count.
                        t = ClassReflection.refToObjectOfCursor(cursor, object);
                        tList.add(t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tList;
    }

    public Cursor rawQuery(String sql, String[] args) {
        // Reads the database through the DAO again instead of the cached field. The returned
        // cursor belongs to the caller, who must close it.
        return abstractDao.getDatabase().rawQuery(sql, args);
    }

    private void copyAssetsToFilesystem() {
        InputStream assetsDB = null;
        OutputStream dbOut = null;
        try {
            File file = context.getDatabasePath("snorecircle.db");
            if (file.exists()) {
                return;
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            assetsDB = context.getAssets().open("snorecircle.db");
            dbOut = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetsDB.read(buffer)) > 0) {
                dbOut.write(buffer, 0, length);
            }
            assetsDB.close();
            dbOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (assetsDB != null) {
                    assetsDB.close();
                }
                if (dbOut != null) {
                    dbOut.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
