/*
 * One Handler on the main looper, made on first use, for work that must run on the UI thread.
 */
package com.tencent.grobot.common;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
