/*
 * The SDK's own debug settings. A release build turns on neither the NB nor the local debug mode,
 * so only the game parameters can; logging follows the debugLog game parameter, and debug lines
 * from the page are written only while it is on.
 */
package com.tencent.grobot.common;

import com.tencent.grobot.GRobotApplication;

public class Debug {
    public static boolean isNBDebug() {
        return false;
    }

    public static boolean isLocalDebug() {
        return false;
    }

    public static boolean isLog() {
        return GRobotApplication.getInstance().isDebug();
    }

    public static void debug(String value) {
        if (isLog()) {
            TLog.d("Debug", value);
        }
    }
}
