/*
 * Small helpers of the grobot SDK. The GCloud game ID is the ITop game ID of the game parameters.
 * GVoice is set up by reflection, so the SDK runs without the GVoice classes; their absence is
 * only printed.
 */
package com.tencent.grobot.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorbebex.common.utils.EncryptUtil;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;

public class FuncUtils {
    public static String getGCloudGameId() {
        GameParameters gameParam = GRobotApplication.getInstance().getGameParam();
        return gameParam == null ? "" : String.valueOf(gameParam.itopGameId);
    }

    public static void hideVirtualNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static String getStringMD5(String value) {
        return EncryptUtil.md5(value);
    }

    public static void hideSoftkeyboard() {
        Context context = GRobotApplication.self();
        if (!(context instanceof Activity) || ((Activity) context).getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
    }

    public static void gVoiceInitInvoke(Context context, Activity activity) {
        try {
            Class<?> engine = Class.forName("com.tencent.gcloud.voice.GCloudVoiceEngine");
            Object instance = engine.getMethod("getInstance").invoke(null);
            engine.getMethod("init", Context.class, Activity.class).invoke(instance, context, activity);
        } catch (Exception e) {
            TLog.e("FuncUtils", "GVoice init: " + e);
        }
    }
}
