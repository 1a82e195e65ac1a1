/*
 * The SDK's native version and the device's system version, brand and model.
 */
package com.tencent.grobot;

import android.os.Build;

public class DeviceUtils {
    public static String verName = "1.0";

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
