// Stand-in for Pandora's screen recorder (maker's SDK, not rebuilt): records whether recording
// is on; it captures nothing.
package com.vasd.pandora.srp;

import android.app.Activity;
import android.content.Intent;

public class ScreenRecordAssistant {
    public static boolean recording;

    public static void initScreenRecord(Activity activity) {
        recording = false;
    }

    public static void onRecorderTrigger(boolean on) {
        recording = on;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
