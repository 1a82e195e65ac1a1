/*
 * Loads the native grobot library once, in the static initializer, and declares the static native
 * entry points that Java code calls into it.
 */
package com.tencent.grobot.jni;

import com.tencent.grobot.common.TLog;

/**
 * jni调用入口
 */
public class JNIManager {
    public static JNIManager sInstance;

    //所有的jni方法，都在这里定义
    public static native void urlCallback(String result);
    public static native String getXYPackageUrl();
    public static native String getXYPackageMD5();
    public static native void onGRobotShow();
    public static native void onGRobotClose();
    public static native void reportEvent(String moduleId, String clickId);
    public static native void reportClose();

    /**
     * Creating the instance forces class initialization, which is what loads the library; a failed
     * load is only printed, and the natives then fail when called.
     */
    public static synchronized JNIManager getsInstance(){
        if (sInstance == null){
            sInstance = new JNIManager();
        }
        return sInstance;
    }

    static {
        //加载库
        try {
            TLog.e("grobot_so","load library!");
            System.loadLibrary("grobot");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
