/*
 * Wraps android.util.Log with per-instance tags and an on/off switch, and keeps every instance in
 * a static list so that control(boolean) can switch them all at once. Each of i, d and e funnels
 * into log, where an installed Filter, when set, decides whether to print in place of the debug
 * flag.
 */
package com.dorbebex.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class Logger {
    private static final String TAG = "HonorLogger";
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_ERROR = 3;

    private String mTag = TAG;
    private boolean mDebug = true;

    /**
     * The constructor adds each instance and nothing removes it, so control reaches every Logger
     * ever created.
     */
    private static ArrayList<Logger> logs = new ArrayList<>();

    private Filter mFilter;

    public Logger(boolean mDebug, String tag) {
        this.mDebug = mDebug;
        this.mTag = tag;
        logs.add(this);
    }

    /**
     * The no-argument form starts with logging off.
     */
    public Logger(){
        this(false, TAG);
    }


    public static void control(boolean debug){
        Iterator<Logger> it = logs.iterator();
        while (it.hasNext()){
            it.next().mDebug = debug;
        }
    }


    public Logger debug(boolean debug){
        mDebug = debug;
        return this;
    }

    public Logger setTag(String tag){
        mTag = tag;
        return this;
    }

    public Logger setFilter(Filter filter){
        mFilter = filter;
        return this;
    }

    public void i(String msg) {
        log(LEVEL_INFO, mTag, msg);
    }

    public void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public void e(String msg) {
        log(LEVEL_ERROR, mTag, msg);
    }

    public void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    public void d(String msg) {
        log(LEVEL_DEBUG, mTag, msg);
    }

    public void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    private void log(int level, String tag, String msg) {
        boolean log = mDebug;
        // A set Filter replaces mDebug entirely: its answer alone decides, even when debug is off.
        if (mFilter != null){
            log = mFilter.filter(level, tag, msg);
        }
        if (log) {
            // A level other than the three constants prints nothing.
            switch (level) {
                case LEVEL_DEBUG:
                    Log.d(tag, msg);
                    break;
                case LEVEL_ERROR:
                    Log.e(tag, msg);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, msg);
                    break;
            }
        }
    }

    public interface Filter{
        boolean filter(int level, String tag, String msg);
    }
}
