/*
 * Requests runtime permissions one system dialog at a time and reports each permission's result to
 * a callback with its index in the original request. requestPermission(activity, callback, ...)
 * reports already-granted permissions at once and queues the rest under a random request code. The
 * private requestPermission starts a queued request only when none is in flight. The activity must
 * forward its results to onRequestPermissionsResult, which removes the entry, clears the flag and
 * starts the next queued request before delivering results.
 */
package com.dorbebex.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorbebex.common.callback.PermissionCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class PermissionUtils {
    private static HashMap<Integer, PermissionRequestInfo> requestCodes = new HashMap<>();
    private static Random random = new Random();
    /**
     * True while a system dialog is pending; it stops the next queued request from starting.
     */
    private static boolean isRequesting = false;

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        // Codes not issued here are ignored, leaving the in-flight flag unchanged.
        PermissionRequestInfo info = requestCodes.remove(requestCode);
        if(info == null){
            return;
        }
        isRequesting = false;
        requestPermission(activity);
        for (int i = 0; i < grantResults.length; i++) {
            boolean allow = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean alert = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alert = activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
            // permissionIndex maps each permission back to its position in the caller's array,
            // since only the denied ones were sent.
            info.callback.onResult(allow, info.permissionIndex.get(permissions[i]), permissions[i], alert);
        }
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        PermissionRequestInfo info = new PermissionRequestInfo();
        info.callback = callback;
        for (int i = 0; i < permissions.length; i++) {
            boolean allow = Utils.checkPermission(activity, permissions[i]);
            //如果是sdk版本小于23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 the check result is reported directly with alert true, and nothing
                // is queued.
                callback.onResult(allow, i, permissions[i], true);
            } else if (!allow) {
                info.permissionIndex.put(permissions[i], i);
            } else {
                boolean alert = activity.shouldShowRequestPermissionRationale(permissions[i]);
                callback.onResult(true, i, permissions[i], alert);
            }
        }
        if (info.permissionIndex.size() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Codes are drawn from 0 to 9999 and redrawn until no pending request uses them.
            int requestCode = random.nextInt(10000);
            while (requestCodes.containsKey(requestCode)) {
                requestCode = random.nextInt(10000);
            }
            requestCodes.put(requestCode, info);
            requestPermission(activity);
        }
    }

    /**
     * 发起下一个待处理的权限请求
     *
     * @param activity
     */
    private static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isRequesting){
                return;
            }
            Iterator<Integer> it = requestCodes.keySet().iterator();
            // The next request is whichever key the HashMap iterator yields first, not necessarily
            // the oldest.
            if(it.hasNext()){
                int requestCode = it.next();
                PermissionRequestInfo info = requestCodes.get(requestCode);
                isRequesting = true;
                activity.requestPermissions(info.permissionIndex.keySet().toArray(new String[0]), requestCode);
            }
        }
    }

    static class PermissionTask {
        public PermissionCallback callback;
        public String[] permissions;
    }

    static class PermissionRequestInfo {
        PermissionCallback callback;
        private HashMap<String, Integer> permissionIndex = new HashMap<>();
    }


}
