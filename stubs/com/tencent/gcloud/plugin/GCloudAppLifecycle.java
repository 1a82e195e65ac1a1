// Stand-in for the GCloud app lifecycle dispatcher (maker's SDK, not rebuilt): observers named
// by class are created when present on the class path and receive each lifecycle call.
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();
    private final List<Observer> observers = new ArrayList<>();

    public interface Observer {
        void onCreate(Activity activity, Bundle savedInstanceState);
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onRestart();
        void onNewIntent(Intent intent);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public void addObserverByName(String className) {
        try {
            observers.add((Observer) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception ignored) {
            System.out.println("GCloudAppLifecycle: no observer " + className);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (Observer o : observers) o.onCreate(activity, savedInstanceState);
    }

    public void onStart() { for (Observer o : observers) o.onStart(); }

    public void onResume() { for (Observer o : observers) o.onResume(); }

    public void onPause() { for (Observer o : observers) o.onPause(); }

    public void onStop() { for (Observer o : observers) o.onStop(); }

    public void onDestroy() { for (Observer o : observers) o.onDestroy(); }

    public void onRestart() { for (Observer o : observers) o.onRestart(); }

    public void onNewIntent(Intent intent) { for (Observer o : observers) o.onNewIntent(intent); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Observer o : observers) o.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Observer o : observers) o.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
