/*
 * Stores per-account text records in the SQLite table nb_data_table, each row tagged with a
 * timestamp. Through the IBaseTable hooks it supplies the create statement and version 1, and
 * supplies no alter statements. saveDataToDB appends rows, getDataFromDB pages backwards in time
 * from a given timestamp, and deleteData removes rows older than a timestamp. All three data
 * methods are synchronized on the table instance, so calls on one instance run one at a time.
 */
package com.tencent.grobot.nb.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.db.IBaseTable;
import com.tencent.grobot.db.SQLiteDatabaseWrapper;
import com.tencent.grobot.db.SqliteHelper;
import com.tencent.grobot.nb.model.NBStoreModel;

import java.util.ArrayList;
import java.util.List;

public class NBDataTabel implements IBaseTable {
    public static final String TABLE_NAME = "nb_data_table";
    /**
     * _id is filled in by SQLite, accountinfo is the key that every query filters on, and data
     * holds the opaque payload string.
     */
    public static final String SQL_CREATE = (("CREATE TABLE if not exists " + TABLE_NAME)
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp INTEGER,accountinfo TEXT,data TEXT);");

    @Override
    public SqliteHelper getHelper() {
        // A helper is fetched from NBHelper on every call, using the application context.
        return NBHelper.get(GRobotApplication.self());
    }

    @Override
    public void beforeTableAlter(int oldVersion, int version, SQLiteDatabase db) {

    }

    @Override
    public void afterTableAlter(int oldVersion, int version, SQLiteDatabase db) {

    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSQL() {
        return SQL_CREATE;
    }

    @Override
    public int tableVersion() {
        return 1;
    }

    @Override
    public String[] getAlterSQL(int oldVersion, int version) {

        //在这个地方更新
        return null;
    }

    /**
     * The inserts run one by one with no transaction around them. The return value is the sum of
     * the row ids that insert hands back, not a row count: new rows with ids 5 and 6 return 11.
     */
    public synchronized int saveDataToDB(String infoID , List<NBStoreModel> datas) {
        int result = 0;
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        long id;
        for(NBStoreModel dataModel : datas){
            ContentValues dataValues = new ContentValues();
            dataValues.put("timestamp", dataModel.timestamp);
            dataValues.put("accountinfo", infoID);
            dataValues.put("data", dataModel.value);
            //表中对应的字段赋值
            id = db.insert(TABLE_NAME, null, dataValues);
            result = (int) (result + id);
        }

        return result;
    }

    public synchronized int deleteData(String infoID , long timeStamp)
    {
        // Removes only rows for this account whose timestamp is strictly less than timeStamp, and
        // returns what the wrapper's delete returns.
        return getHelper().getWritableDatabaseWrapper().delete(TABLE_NAME, "accountinfo=? and timestamp < ?", new String[] {infoID, String.valueOf(timeStamp)});
    }

    public synchronized ArrayList<NBStoreModel> getDataFromDB(String infoID , long timeStamp , int cnt) {
        ArrayList<NBStoreModel> results = new ArrayList<NBStoreModel>();
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        Cursor cursor = null;
        try {
            // Picks the cnt newest rows older than timeStamp; the limit is bound as a string
            // argument like the other values.
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where accountinfo=? and timestamp<? order by timestamp desc limit ?", new String[]{infoID, String.valueOf(timeStamp), String.valueOf(cnt)});
            // Walking from the last row to the first reverses the descending order, so results
            // come out oldest first. With stored timestamps 10, 20 and 30, timeStamp 40 and cnt 2,
            // the query yields 30 then 20, and the list becomes [20, 30].
            if (cursor != null && cursor.moveToLast()) {
                do {
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    NBStoreModel storeModel = new NBStoreModel();
                    storeModel.timestamp = timestamp ;
                    storeModel.value = data;
                    results.add(storeModel);
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            // Errors are only printed, so the caller gets whatever rows were collected before the
            // failure, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The database wrapper is closed after every read.
            if (db != null) {
                db.close();
            }

        }

        return results;
    }
}
