/*
 * Reports connectivity to a single static callback. onReceive reacts only to connectivity-change
 * broadcasts and builds a NetStateInfo from Utils. registerNetStateListener stores the callback
 * and returns the current state, while getNetStateInfo only reads the state.
 */
package com.dorbebex.platform.compnent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.utils.Utils;

/**
 * a broadcast for listening network change
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Holds only one listener: a new registration replaces the old one, and while it is null,
     * broadcasts are dropped.
     */
    private static Callback<NetStateInfo> mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NETWORK onReceive", intent.getAction());
        // Other actions are logged but otherwise ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            notifyNetState(context);
        }
    }

    private static void notifyNetState(Context context) {
        if (mCallback != null) {
            NetStateInfo info = new NetStateInfo();
            info.setNetworkConnect(Utils.isNetworkConnected(context));
            info.setNetworkType(Utils.getNetworkState(context));
            mCallback.onFinish(info);
        }
    }

    public static NetStateInfo registerNetStateListener(Context context, Callback<NetStateInfo> callback) {
        // The current state is returned so the caller starts from it without waiting for a
        // broadcast.
        mCallback = callback;
        NetStateInfo info = new NetStateInfo();
        info.setNetworkConnect(Utils.isNetworkConnected(context));
        info.setNetworkType(Utils.getNetworkState(context));
        return info;
    }

    public static NetStateInfo getNetStateInfo(Context context){
        NetStateInfo info = new NetStateInfo();
        info.setNetworkConnect(Utils.isNetworkConnected(context));
        info.setNetworkType(Utils.getNetworkState(context));
        return info;
    }
}
