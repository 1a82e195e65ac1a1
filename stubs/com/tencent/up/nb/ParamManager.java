// Stand-in for the UP NB SDK's settings (maker's SDK, not rebuilt): keeps the debug switches.
package com.tencent.up.nb;

public class ParamManager {
    public static boolean isDebug;
    public static boolean isLocalDebug;
    public static boolean logEnable;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setIsLocalDebug(boolean localDebug) {
        isLocalDebug = localDebug;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
