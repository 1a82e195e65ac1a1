/*
 * Lazily created singleton that keeps the ids of scheduled push alarms in the SQLite table
 * honor_push, one integer pushId per row. PushNodeImpl adds an id when it schedules, removes it
 * when it cancels, and reads every id back to cancel them all. The writer and reader database
 * handles are static and opened once by the constructor.
 */
package com.dorbebex.platform.plugin.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorbebex.platform.utils.DatabaseHelper;
import com.dorbebex.platform.utils.HpLog;

import java.util.ArrayList;

public class DatabaseManager {
    /**
     * Created by the first getInstance call; close() does not reset it, so later calls return the
     * same instance.
     */
    private static DatabaseManager db;
    private static SQLiteDatabase databaseWriter;
    private static SQLiteDatabase databaseReader;

    private final static String TABLE_NAME = "honor_push";
    private final static String SQL_CREATE_TABLE = "create table if not exists honor_push (pushId int primary key not null)";

    /**
     * The table is created here, so every later query or insert can rely on it existing.
     */
    private DatabaseManager(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        databaseWriter = helper.getWritableDatabase();
        databaseReader = helper.getReadableDatabase();
        databaseWriter.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Only the first caller's context is used to open the database; contexts passed later are
     * ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (db == null) {
            db = new DatabaseManager(context);
        }
        return db;
    }

    public void close() {
        databaseWriter.close();
        databaseReader.close();
    }

    /**
     * pushId is the primary key, so inserting an id already present throws inside insertOrThrow,
     * is logged, and returns false, which leaves a single row per id.
     */
    public boolean insert(ContentValues values) {
        try {
            databaseWriter.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLException e) {
            HpLog.getLog().d(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * The id is bound as a selection argument; deleting an id that is not present still returns
     * true.
     */
    public boolean delete(String id) {
        try {
            databaseWriter.delete(TABLE_NAME, "pushId = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns true unconditionally; an SQL failure here is thrown rather than reported.
     */
    public boolean deleteAll() {
        databaseWriter.execSQL("DELETE FROM " + TABLE_NAME);
        return true;
    }

    /**
     * Appends every stored id to the caller's list without clearing it first.
     */
    public void getAllPushId(ArrayList<Integer> pushId) {
        Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            pushId.add(cursor.getInt(cursor.getColumnIndex("pushId")));
        }
        cursor.close();
    }
}
