/*
 * Declares static native calls for voice actions and for switching GVoice on and off, relying on
 * JNIManager to load the library.
 */
package com.tencent.grobot.jni;

/**
 * jni调用入口
 */
public class VoiceEngine {
    public static VoiceEngine sInstance;

    //所有的jni方法，都在这里定义

    public static native String handleActionSync(String descString); //同步调用
    public static native void handleActionAsync(String descString); //异步调用

    public static native boolean isGVoiceExist();//判断Gvoice存不存在

    public static native void disableGVoice();//禁用gvoice

    public static native void enableGVoice();//启用gvoice


    /**
     * Touching JNIManager on first creation makes sure its static initializer has loaded the
     * library before these natives are used.
     */
    public static synchronized VoiceEngine getInstance(){
        if (sInstance == null){
            sInstance = new VoiceEngine();
            //确保已加载库
            JNIManager.getsInstance();
        }
        return sInstance;
    }



}
