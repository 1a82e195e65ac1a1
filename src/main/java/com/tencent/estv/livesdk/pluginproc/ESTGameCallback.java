/*
 * Sends plugin requests to the host over the IHostCallback binder and routes the host's later
 * replies back to the right PluginCallback. Each request gets a random UUID that travels with the
 * IPC call and keys the pending callback in mCallbackMap. A reply and a delayed main-looper
 * timeout message race to remove that entry, so a callback fires at most once.
 */
package com.tencent.estv.livesdk.pluginproc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.estv.livesdk.IHostCallback;
import com.tencent.estv.livesdk.service.IPCMessage;
import com.tencent.estv.livesdk.utils.L;
import com.tencent.estv.shadow.common.whitelist.PluginCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ESTGameCallback implements Handler.Callback {

    private static final String TAG = "ESTGameCallback";
    private static final int HANDLE_WHAT_CHECK_CALLBACK = 100;
    private final IHostCallback mCallback;
    private final Map<String, PluginCallback> mCallbackMap;
    private final Handler mHandler;

    public ESTGameCallback(IHostCallback callback) {
        mCallback = callback;
        mCallbackMap = new HashMap<>();
        // Bound to the main looper, so timeout results are always delivered on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void callGameProcess(String type, String data, byte[] msg, PluginCallback pluginCallback) {
        L.d(TAG, String.format("onCallGameProcess, params = %s", data));
        // With a null or dead binder the request is dropped and pluginCallback is never called,
        // not even with a timeout.
        if (mCallback != null && mCallback.asBinder().isBinderAlive()) {
            try {
                String uuid = UUID.randomUUID().toString();
                // Stored before the remote call so an early reply finds it; one string-compared
                // type skips the timeout.
                saveCallback(uuid, pluginCallback, !type.equals("MidasPay"));
                mCallback.callGameProcess(new IPCMessage(type, data, msg), uuid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void callGameEngine(String data, PluginCallback pluginCallback) {
        L.d(TAG, String.format("onCallGameEngine, params = %s", data));
        if (mCallback != null && mCallback.asBinder().isBinderAlive()) {
            try {
                String uuid = UUID.randomUUID().toString();
                saveCallback(uuid, pluginCallback, true);
                mCallback.callGameEngine(data, uuid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null pluginCallback stores nothing and arms no timer.
     */
    private void saveCallback(String uuid, PluginCallback pluginCallback, boolean needTimeout) {
        L.d(TAG, String.format("saveCallback, uuid = %s", uuid));
        if (pluginCallback == null) {
            return;
        }
        mCallbackMap.put(uuid, pluginCallback);
        if (needTimeout) {
            Message message = Message.obtain();
            message.what = HANDLE_WHAT_CHECK_CALLBACK;
            // Interned because removeMessages matches obj by identity, so the reply's UUID must
            // resolve to this same String instance.
            message.obj = uuid.intern();
            mHandler.sendMessageDelayed(message, 5000);  //超过5秒无回包 报超时
            L.d(TAG, String.format("sendMessageDelayed, uuid = %s", uuid));
        }
    }

    public void callback(String uuid, int result, String data) {
        L.d(TAG, String.format("callback, uuid = %s, status = %d, result = %s", uuid, result, data));
        PluginCallback pluginCallback = mCallbackMap.remove(uuid);
        if (pluginCallback != null) {
            pluginCallback.onResult(result, data);
            // Cancels the 5-second timer; a reply that comes after the timeout finds no entry and
            // is ignored.
            mHandler.removeMessages(HANDLE_WHAT_CHECK_CALLBACK, uuid.intern());
            L.d(TAG, String.format("removeMessages, uuid = %s", uuid));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == HANDLE_WHAT_CHECK_CALLBACK) {
            String uuid = (String) msg.obj;
            PluginCallback pluginCallback = mCallbackMap.remove(uuid);
            if (pluginCallback != null) {
                pluginCallback.onResult(-2, "time out");
            }
            L.d(TAG, String.format("timeout, uuid = %s", uuid));
        }
        return true;
    }
}
