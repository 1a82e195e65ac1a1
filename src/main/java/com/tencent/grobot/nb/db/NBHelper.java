/*
 * The NB store's database, opened once per process with the application context.
 */
package com.tencent.grobot.nb.db;

import android.content.Context;

import com.tencent.grobot.db.SqliteHelper;

public class NBHelper extends SqliteHelper {
    private static NBHelper instance;

    private NBHelper(Context context) {
        super(context, "grobot_nb.db", new NBDataTabel());
    }

    public static synchronized NBHelper get(Context context) {
        if (instance == null) {
            instance = new NBHelper(context.getApplicationContext());
        }
        return instance;
    }
}
