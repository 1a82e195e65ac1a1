/*
 * Static helpers that read device, app, display, memory and network state from Android system
 * services, plus a cached battery monitor. Battery state flows from the static receiver through
 * updateBattery into batteryInfo. getBattery either answers from that snapshot or parks one
 * callback for the next update, and both methods synchronize on the class. registerBatteryReceiver
 * must run before getBattery can ever answer, and unregisterBatteryReceiver undoes it. Several
 * identifier getters return empty strings instead of null where the code catches or maps failures.
 */
package com.dorbebex.common.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.BatteryInfo;
import com.dorbebex.common.entity.HardwareInfo;
import com.dorbebex.common.entity.MemoryInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.UUID;

/**
 * @describe 设备、应用和网络信息工具类
 */
public class Utils {
    /**
     * Values returned by getNetworkState.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Latest snapshot, replaced on every broadcast; null until the first one arrives.
     */
    private static BatteryInfo batteryInfo;
    /**
     * Holds at most one waiting callback, which is cleared after it is served once.
     */
    private static Callback<BatteryInfo> batteryCallback;
    /**
     * A single static instance, so unregisterBatteryReceiver can pass the same object that was
     * registered.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    private Utils() {
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id kept in the app's preferences, so it stays the same for this installation.
     */
    public static String getDeviceID(Context context) {
        // Stored in a private preferences file, so clearing app data or reinstalling yields a new
        // id.
        SharedPreferences preferences = context.getSharedPreferences("honor_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit() writes synchronously, so the id is on disk before it is returned.
            preferences.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /**
     * Empty when the permission is missing or the system refuses the id.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same pattern as getIMEI: a null value or any thrown exception gives an empty string.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * SIM operator code (MCC+MNC), empty without a SIM.
     */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getCountry(Context context) {
        // Uses the locale of the resources' configuration, unlike getLanguage, which reads
        // Locale.getDefault().
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIconId(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel for positive values: 10 dp at density 2.75 is 27.5, and
        // adding 0.5 gives 28.
        return (int) (dp * dm.density + 0.5f);
    }

    public static void hideSystemUi(Window window) {
        // Hides the status and navigation bars. The layout flags keep content sized as if the bars
        // were absent, and sticky immersion lets a swipe show the bars briefly without clearing
        // the flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE; any other connected transport counts as
     * mobile.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, both count as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * Sizes in MB.
     */
    public static MemoryInfo getMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        MemoryInfo memoryInfo = new MemoryInfo();
        // Bytes become whole MB by truncating division: 4,294,967,296 bytes gives 4096.
        memoryInfo.setTotalMem((int) (info.totalMem / 1024 / 1024));
        memoryInfo.setAvailMem((int) (info.availMem / 1024 / 1024));
        // Marks the result as valid for callers that check success().
        memoryInfo.success(true);
        return memoryInfo;
    }

    /**
     * Each call queries ActivityManager afresh; nothing is cached.
     */
    public static int getMemTotal(Context context) {
        return getMemory(context).getTotalMem();
    }

    public static int getAvailMem(Context context) {
        return getMemory(context).getAvailMem();
    }

    /**
     * This process's total PSS in KB.
     */
    public static int getPssMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
        // A missing or empty answer reads as 0 instead of throwing.
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /**
     * Reads the PSS on a new thread and answers on the main thread.
     */
    public static void getPssMemory(final Context context, final Callback<Integer> callback) {
        // Starts a fresh thread on each call rather than using a pool.
        new Thread() {
            @Override
            public void run() {
                final int pss = getPssMemory(context);
                // Posting to the main looper delivers the value on the UI thread, so the callback
                // may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(pss);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs and calls back synchronously on the caller's thread, despite the callback form.
     */
    public static void getHardwareInfo(Context context, Callback<HardwareInfo> callback) {
        MemoryInfo memoryInfo = getMemory(context);
        HardwareInfo info = new HardwareInfo();
        info.setDeviceModel(getModel());
        // The first ABI is the device's preferred one; an empty list gives an empty string.
        info.setCpu(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.setCpuNum(Runtime.getRuntime().availableProcessors());
        info.setTotalMemory(memoryInfo.getTotalMem());
        info.setFreeMemory(memoryInfo.getAvailMem());
        info.success(true);
        callback.onFinish(info);
    }

    /**
     * The battery intent is sticky, so the current state is read at registration.
     */
    public static void registerBatteryReceiver(Context context) {
        // A null return, meaning there is no sticky broadcast yet, leaves batteryInfo unchanged.
        Intent intent = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            updateBattery(intent);
        }
    }

    public static void unregisterBatteryReceiver(Context context) {
        // Throws IllegalArgumentException if the receiver is not registered with this context.
        context.unregisterReceiver(batteryReceiver);
    }

    /**
     * Shares the class lock with getBattery, so either a waiting callback is stored before this
     * method checks for it or getBattery sees the snapshot; no callback is missed.
     */
    private static synchronized void updateBattery(Intent intent) {
        // A missing level reads as 0 and a missing scale as 100, which makes the level a
        // percentage directly.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        BatteryInfo info = new BatteryInfo();
        // The result is an integer percentage: level 45 of scale 50 gives 90, and level 2 of 3
        // gives 66. A scale of 0 or less keeps the raw level.
        info.setLevel(scale > 0 ? level * 100 / scale : level);
        // A full battery counts as charging.
        info.setCharging(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        info.success(true);
        batteryInfo = info;
        if (batteryCallback != null) {
            // Runs under the class lock, on the thread that delivers the broadcast.
            batteryCallback.onFinish(info);
            batteryCallback = null;
        }
    }

    /**
     * Answers with the last known state, or with the next battery broadcast if none arrived yet.
     */
    public static synchronized void getBattery(Callback<BatteryInfo> callback) {
        // A cached answer is given at once, on the caller's thread.
        if (batteryInfo != null) {
            callback.onFinish(batteryInfo);
        } else {
            // Replaces any callback already waiting, so only the latest caller is answered.
            batteryCallback = callback;
        }
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Captures the full trace, causes included, as one string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
