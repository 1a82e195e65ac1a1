/*
 * Keeps the table "list", which maps a resource file name to its content hash and a one-character
 * flag, in a lazily created singleton. The dynamic update code uses it to tell which downloaded
 * files are already verified. The table is created on first construction if it is missing. close()
 * closes both handles and clears the singleton, so the next getInstance() opens the database
 * again.
 */
package com.dorbebex.platform.plugin.dynamic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbebex.platform.utils.DatabaseHelper;

public class DatabaseManager{
	
    private static final String TABLE_NAME = "list";
    /**
     * file is the primary key, so each resource name has at most one row.
     */
    private static final String SQL_CREATE_TABLE =
    		"create table if not exists " + TABLE_NAME + " (" +
    				" file varchar(128) primary key not null, " +
    				"   v char(1), " +
    				"  hash varchar(32) " +
	            "  )";

    private static DatabaseManager db;
    /**
     * Both handles are static and are replaced each time a new instance is built.
     */
    private static SQLiteDatabase databaseWriter;
    private static SQLiteDatabase databaseReader;

    private DatabaseManager(Context context) {
        DatabaseHelper mOpenHelper = new DatabaseHelper(context);
        databaseWriter = mOpenHelper.getWritableDatabase();
        databaseReader = mOpenHelper.getReadableDatabase();

        databaseWriter.execSQL(SQL_CREATE_TABLE);
    }


    public static DatabaseManager getInstance(Context context) {
        if (db == null) {
            db = new DatabaseManager(context);
        }
        return db;
    }

    /**
     * close database
     *
     */
    public void close() {
        databaseWriter.close();
        databaseReader.close();
        db = null;
    }

    /**
     * insert data
     *
     */
    public boolean insert(ContentValues contentValues) {
    	// SQLiteDatabase.insert returns -1 on failure. A duplicate file key therefore gives false
    	// instead of replacing the row, which is why callers delete the name first.
    	return databaseWriter.insert(TABLE_NAME, null, contentValues) != -1;
    }

    /**
     * delete data by name
     *
     */
    public boolean delete(String name) {
    	try{
    		databaseWriter.delete(TABLE_NAME, "file = ?", new String[]{name});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * query hash by name
     *
     */
    public String selectHash(String name) {
		Cursor cursor = null;
        String hash = null;
        // Returns null when no row matches. If several rows came back, the last hash read would
        // win.
        cursor = databaseReader.query(TABLE_NAME, null, "file=? " + "LIMIT 1", new String[] { String.valueOf(name) }, null, null, null);
        while (cursor.moveToNext()) {
        	hash = cursor.getString(cursor.getColumnIndex("hash"));
		}
        cursor.close();
        return hash;
    }
}
