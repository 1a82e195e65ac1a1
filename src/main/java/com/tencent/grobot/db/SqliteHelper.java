/*
 * Opens a database of the given tables. Its version is the highest table version: a new database
 * runs each create statement, and an older one runs each table's alter statements between its
 * before and after hooks.
 */
package com.tencent.grobot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
    private final IBaseTable[] tables;

    public SqliteHelper(Context context, String name, IBaseTable... tables) {
        super(context, name, null, version(tables));
        this.tables = tables;
    }

    private static int version(IBaseTable[] tables) {
        int version = 1;
        for (IBaseTable table : tables) {
            version = Math.max(version, table.tableVersion());
        }
        return version;
    }

    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IBaseTable table : tables) {
            db.execSQL(table.createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (IBaseTable table : tables) {
            table.beforeTableAlter(oldVersion, newVersion, db);
            String[] alterSQL = table.getAlterSQL(oldVersion, newVersion);
            if (alterSQL != null) {
                for (String sql : alterSQL) {
                    db.execSQL(sql);
                }
            }
            table.afterTableAlter(oldVersion, newVersion, db);
        }
    }
}
