package com.drasara.fatbird.db;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级时保留数据：旧表复制到临时表，删除重建后再把共有的列复制回来
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Each daoClass must declare static dropTable(Database, boolean) and createTable(Database,
        // boolean), as AppUserDao does. Otherwise reflectMethod throws a RuntimeException naming
        // the class and method, after the temp tables already exist.
        generateTempTables(db, daoClasses);
        // 通过反射调用各 DAO 的 dropTable / createTable
        reflectMethod(db, "dropTable", true, daoClasses);
        // false means a plain CREATE TABLE, which works because the drop above has just removed
        // the table.
        reflectMethod(db, "createTable", false, daoClasses);
        restoreData(db, daoClasses);
    }

    /*把旧表复制到临时表*/
    private void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tableName + "_TEMP";
            // Removes a temp table left over from an earlier run, so the CREATE below does not
            // fail on it.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
            // 旧版本没有这张表时不用复制
            if (getColumns(db, tableName).size() == 0) {
                continue;
            }
            // A TEMPORARY table lives only in this connection, so restoreData must run on the same
            // db before it is closed.
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
            Log.i(TAG, "复制 " + tableName + " 到 " + tempTableName);
        }
    }

    private void reflectMethod(Database db, String methodName, boolean isExists, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                // The receiver is null because these methods are static.
                method.invoke(null, db, isExists);
            } catch (Exception e) {
                throw new RuntimeException(daoClass.getSimpleName() + "." + methodName, e);
            }
        }
    }

    /*把临时表中与新表共有的列复制回新表，再删除临时表*/
    private void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tableName + "_TEMP";
            List<String[]> tempColumns = getColumns(db, tempTableName);
            // No temp table means the table was new, so there is nothing to restore.
            if (tempColumns.size() == 0) {
                continue;
            }
            List<String> tempNames = new ArrayList<>();
            for (String[] column : tempColumns) {
                tempNames.add(column[0]);
            }
            StringBuilder insertColumns = new StringBuilder();
            StringBuilder selectColumns = new StringBuilder();
            for (String[] column : getColumns(db, tableName)) {
                String value;
                if (tempNames.contains(column[0])) {
                    value = "\"" + column[0] + "\"";
                } else if ("1".equals(column[2]) && column[3] == null && !"1".equals(column[4])) {
                    // 新增的 NOT NULL 列没有旧值，填默认值
                    String type = column[1] == null ? "" : column[1].toUpperCase();
                    // For example, a new HEIGHT INTEGER NOT NULL column with no old value gets 0,
                    // while a TEXT column gets ''. A null type falls through to ''. Nullable,
                    // defaulted and primary key columns are skipped, so SQLite fills them itself.
                    value = type.contains("INT") || type.contains("REAL") ? "0" : "''";
                } else {
                    continue;
                }
                if (insertColumns.length() > 0) {
                    insertColumns.append(",");
                    selectColumns.append(",");
                }
                insertColumns.append("\"").append(column[0]).append("\"");
                selectColumns.append(value);
            }
            // If no column matches, no rows are copied, yet the temp table is still dropped below,
            // so that table starts empty.
            if (insertColumns.length() > 0) {
                db.execSQL("INSERT INTO \"" + tableName + "\" (" + insertColumns + ") SELECT " + selectColumns
                        + " FROM \"" + tempTableName + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
            Log.i(TAG, "恢复 " + tableName);
        }
    }

    /*表的列：名称、类型、notnull、默认值、pk；表不存在时为空*/
    private List<String[]> getColumns(Database db, String tableName) {
        List<String[]> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            // Each row of table_info describes one column as cid, name, type, notnull, dflt_value
            // and pk. Indexes 1 to 5 are kept, so column[0] is the name. A missing table yields no
            // rows.
            while (cursor.moveToNext()) {
                columns.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5)});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
