/*
 * Registered with GCloudAppLifecycle by MainActivity: tells GRobotApplication when the game goes
 * to the background (pause) and comes back (resume).
 */
package com.tencent.grobot.gcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.grobot.GRobotApplication;

/**
 * Every Observer callback must be implemented, but only onResume and onPause change state; all the
 * others have empty bodies.
 */
public class GRobotLifecycleListener implements GCloudAppLifecycle.Observer {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Resume and pause share the single background flag on GRobotApplication, so whichever of
        // them was called last decides its value.
        GRobotApplication.getInstance().setBackground(false);
    }

    @Override
    public void onPause() {
        // The background flag is set on pause rather than on stop, so it turns true as soon as the
        // activity leaves the front.
        GRobotApplication.getInstance().setBackground(true);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
