/*
 * Schedules delayed local notifications as AlarmManager broadcasts to NotificationReceiver,
 * cancels them one at a time or all together, and sends one-off UDP messages. Each alarm's
 * PendingIntent uses the push id as its request code, and the id is also stored through
 * DatabaseManager. Storing the ids lets nodeCleanAllNotification rebuild every PendingIntent and
 * cancel it even after the process restarts.
 */
package com.dorbebex.platform.plugin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.node.INodePush;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class PushNodeImpl implements INodePush {

    /**
     * Scratch list refilled from the database on each clean-all; it holds no state between calls.
     */
    private ArrayList<Integer> requestCodeList;

    public PushNodeImpl() {
        requestCodeList = new ArrayList<>();
    }

    @Override
    public void nodePushNotification(Context context, String content, int delay, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ComponentName comp = new ComponentName(context.getPackageName(), NotificationReceiver.class.getName());

        Intent intent = new Intent();
        intent.setComponent(comp);
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        intent.putExtra(NotificationReceiver.TITLE, Utils.getAppName(context));
        intent.putExtra(NotificationReceiver.CONTENT, content);
        intent.putExtra(NotificationReceiver.PUSH_ID, id);

        // The id serves as the request code, so different ids yield separate alarms, while
        // rescheduling the same id replaces its extras and alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        putRequestCode(context, id);
        // delay is in seconds: a delay of 60 fires at the current wall-clock time plus 60,000 ms.
        long triggerAt = System.currentTimeMillis() + delay * 1000L;
        // From Android M the alarm may fire during Doze; KitKat to L uses an exact alarm; older
        // versions use set, which was already exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
    }

    @Override
    public void nodeCleanNotification(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        // Must match the scheduled intent for the alarm to be cancelled
        intent.setComponent(new ComponentName(context.getPackageName(), NotificationReceiver.class.getName()));
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        // The extras are left out on purpose, because PendingIntent matching compares the action,
        // component and request code, not the extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, 0);
        am.cancel(pi);
        clearRequestCode(context, id);
    }

    @Override
    public void nodeCleanAllNotification(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), NotificationReceiver.class.getName()));
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        // Cleared first because getAllPushId appends, which would otherwise repeat ids from the
        // previous call.
        requestCodeList.clear();
        DatabaseManager.getInstance(context).getAllPushId(requestCodeList);
        for (Integer pushId : requestCodeList){
            PendingIntent pi = PendingIntent.getBroadcast(context, pushId, intent, 0);
            am.cancel(pi);
        }

        // The stored ids are removed only after every alarm has been cancelled.
        clearAllRequestCode(context);
    }

    @Override
    public void nodeUdpPush(Context context, final String ip, final String port, final String message) {
        // Each call starts a new thread that sends one UTF-8 datagram and closes the socket; an
        // invalid port, an unknown host or a send error is printed and otherwise ignored.
        new Thread() {
            @Override
            public void run() {
                try {
                    DatagramSocket socket = new DatagramSocket();
                    byte[] data = message.getBytes("UTF-8");
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), Integer.parseInt(port)));
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A duplicate id makes the insert return false, which is ignored here because a row for it
     * already exists.
     */
    private void putRequestCode(Context context, int requestCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pushId", requestCode);
        DatabaseManager.getInstance(context).insert(contentValues);
    }

    private void clearAllRequestCode(Context context){
        DatabaseManager.getInstance(context).deleteAll();
    }

    private void clearRequestCode(Context context, int requestCode){
        // The id is passed as a string because delete binds it as a selection argument.
        DatabaseManager.getInstance(context).delete(requestCode + "");
    }
}
