package com.tencent.estv.livesdk.gameproc;

import android.os.Handler;
import android.os.HandlerThread;

public class Delayer {

    /**
     * One shared background thread runs every delayed task, so posted tasks never run on the
     * caller's thread.
     */
    private static final Handler handler;

    static {
        HandlerThread threadEST = new HandlerThread("EST_HANDLER");
        threadEST.start();
        handler = new Handler(threadEST.getLooper());
    }


    public static void doDelay(long delayMilles, Runnable runnable) {
        handler.postDelayed(runnable, delayMilles);
    }

}
