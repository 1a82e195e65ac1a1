/*
 * Log lines of the grobot SDK, written to the Android log.
 */
package com.tencent.grobot.common;

import android.util.Log;

public class TLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
