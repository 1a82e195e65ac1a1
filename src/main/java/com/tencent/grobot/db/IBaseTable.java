/*
 * A table of a SqliteHelper database: its name, create statement and version, and the statements
 * and hooks that bring an older version up to date.
 */
package com.tencent.grobot.db;

import android.database.sqlite.SQLiteDatabase;

public interface IBaseTable {
    SqliteHelper getHelper();

    void beforeTableAlter(int oldVersion, int version, SQLiteDatabase db);

    void afterTableAlter(int oldVersion, int version, SQLiteDatabase db);

    String tableName();

    String createTableSQL();

    int tableVersion();

    String[] getAlterSQL(int oldVersion, int version);
}
