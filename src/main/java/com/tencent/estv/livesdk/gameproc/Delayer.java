/*
 * Runs delayed tasks on one shared background thread, started once when the class loads, so
 * callers never block while they wait.
 */
package com.tencent.estv.livesdk.gameproc;

import android.os.Handler;
import android.os.HandlerThread;

public class Delayer {

    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("EST_HANDLER");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public static void doDelay(long delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }

}
