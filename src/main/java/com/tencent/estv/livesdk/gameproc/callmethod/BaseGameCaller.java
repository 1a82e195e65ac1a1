/*
 * Base for one-shot request handlers: each instance stores one request's callbackUUID and sends
 * its result to the plugin controller, which routes it back by that id.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

import android.os.RemoteException;

import com.tencent.estv.livesdk.IPluginController;

public abstract class BaseGameCaller {

    private final String callbackUUID;
    protected final IPluginController pluginController;

    public BaseGameCaller(String callbackUUID, IPluginController pluginController) {
        this.callbackUUID = callbackUUID;
        this.pluginController = pluginController;
    }


    public abstract void call(String params, byte[] bytes);

    public void callback(int resultCode, String msg) {
        // With no controller the result is dropped, and a RemoteException from the cross-process
        // call is only printed.
        if (pluginController != null) {
            try {
                pluginController.invokeCallback(callbackUUID, resultCode, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
