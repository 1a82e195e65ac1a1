/*
 * Hands the actions of the grobot page on to the native SDK.
 */
package com.tencent.grobot.gcloud;

import com.tencent.grobot.jni.JNIManager;

public class GRobot {
    public static void urlCallback(String action) {
        JNIManager.getsInstance();
        JNIManager.urlCallback(action);
    }
}
