/*
 * Receives the broadcast scheduled by PushNodeImpl's alarms and posts a system notification,
 * unless this app is currently in the foreground. The title, content and id travel as intent
 * extras under the keys declared here. sendNotification builds the notification on the app's own
 * channel (Android O and later), and isTopActivity makes the foreground check.
 */
package com.dorbebex.platform.plugin.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.common.utils.Utils;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Action and extra keys are shared with PushNodeImpl, which sets them when scheduling and
     * matches them when cancelling.
     */
    public static final String ACTION_PUSH_NOTIFICATION = "com.dorbebex.notification";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String PUSH_ID = "push_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_PUSH_NOTIFICATION)) {
            Log.d("NotificationReceiver", "onReceive");
            boolean isTop = isTopActivity(context);
            // While the app is in the foreground, the notification is dropped entirely rather than
            // deferred.
            if (isTop) return;

            Log.d("NotificationReceiver", "sendNotification");
            // A missing id falls back to 0, so such notifications replace each other.
            int id = intent.getIntExtra(PUSH_ID, 0);
            String title = intent.getStringExtra(TITLE);
            String content = intent.getStringExtra(CONTENT);
            sendNotification(context, id, title, content);
        }
    }

    /**
     * Builds and posts a notification whose id is the push id, so posting the same id again
     * replaces the earlier notification instead of adding another.
     */
    public static void sendNotification(Context context, int id, String title, String desc) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String appName = Utils.getAppName(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification needs a channel; its id is the package name,
            // and the builder below uses that same id.
            createNotificationChannel(context, notificationManager, appName);
            builder = new Notification.Builder(context, context.getPackageName());
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentText(desc);
        // An empty or null title falls back to the application name.
        builder.setContentTitle(TextUtils.isEmpty(title) ? appName : title);

        int iconId = Utils.getAppIconId(context);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), iconId);
        builder.setSmallIcon(iconId);
        builder.setLargeIcon(bm);

        builder.setAutoCancel(true);

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        // A tap opens the app's launcher activity; request code 0 means every notification shares
        // this one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        builder.setContentIntent(contentIntent);
        builder.setVibrate(new long[]{0, 100, 200, 300});
        builder.setWhen(System.currentTimeMillis());
        // The default sound and vibration are requested together with the explicit pattern set
        // above.
        builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
        notificationManager.notify(id, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, NotificationManager notificationManager, String appName) {
        // High importance, with lights, vibration, badge and a Do Not Disturb bypass requested;
        // the channel's display name is the app name.
        NotificationChannel channel = new NotificationChannel(context.getPackageName(), appName, NotificationManager.IMPORTANCE_HIGH);

        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{0, 100, 200, 300});

        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns true only when this package appears to be in the foreground; any other result,
     * including a null process list, lets the notification be shown.
     */
    protected static boolean isTopActivity(Context context){
        boolean isTop = false;
        String packageName = context.getApplicationInfo().packageName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if(runningProcesses == null) {
                return false;
            }
            // Only the first process in the list is examined; it must be both
            // foreground-importance and named after the package.
            ActivityManager.RunningAppProcessInfo currTopRunningProcess = runningProcesses.get(0);
            if (currTopRunningProcess != null
                    && currTopRunningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(currTopRunningProcess.processName)) {
                isTop = true;
            }
        }

        else {
            // Before Lollipop the top task's top activity is compared against the package name
            // instead.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list.size() > 0) {
                if (packageName.equals(list.get(0).topActivity.getPackageName())
                        ) {
                    isTop = true;
                }
            }
        }
        return isTop;
    }
}
