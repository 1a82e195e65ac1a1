/*
 * Schedules a notification, then checks three things: the alarm's saved intent carries the text,
 * the receiver posts the notification while the app is in the background, and cleaning it removes
 * the alarm. The same id, 5, links all three steps.
 */
package com.dorbebex.platform.plugin.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.dm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void notificationIsScheduledShownAndCleaned() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        activity.pushNotification("come back", 1, 5);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The alarm's `PendingIntent` is unwrapped to the intent it will deliver, which must carry
        // the content text.
        Intent scheduled = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("come back", scheduled.getStringExtra(NotificationReceiver.CONTENT));

        controller.pause().stop();
        // A single running process with cached importance makes the app appear to be in the
        // background when the receiver runs.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(background));
        // The saved intent is delivered straight to a new receiver instead of waiting for the
        // alarm to fire.
        new NotificationReceiver().onReceive(activity, scheduled);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("come back", shadowOf(manager).getNotification(5).extras.getString("android.text"));

        // Cleaning id 5 is expected to leave no scheduled alarm.
        activity.cleanNotification(5);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
