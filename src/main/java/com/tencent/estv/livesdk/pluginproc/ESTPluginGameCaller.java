/*
 * Adapts ESTGameCallback to the plugin-facing GameCaller interface: setHostCallback registers it
 * in PluginDataHolder, plugin requests pass through it to the binder, and callbackPlugin carries
 * host replies back by UUID. Each method null-checks the wrapped callback and otherwise does
 * nothing.
 */
package com.tencent.estv.livesdk.pluginproc;

import com.tencent.estv.shadow.common.whitelist.GameCaller;
import com.tencent.estv.shadow.common.whitelist.PluginCallback;

public class ESTPluginGameCaller implements GameCaller {
    private final ESTGameCallback mGameCallback;

    public ESTPluginGameCaller(ESTGameCallback gameCallback) {
        mGameCallback = gameCallback;
    }

    @Override
    public void callGameProcess(String type, String data, byte[] msg, PluginCallback pluginCallback) {
        if (mGameCallback != null) {
            mGameCallback.callGameProcess(type, data, msg, pluginCallback);
        }
    }

    @Override
    public void callGameEngine(String data, PluginCallback pluginCallback) {
        if (mGameCallback != null) {
            mGameCallback.callGameEngine(data, pluginCallback);
        }
    }

    /**
     * Not part of GameCaller; here only the executor's invokeCallback uses it.
     */
    public void callbackPlugin(String uuid, int result, String data) {
        if (mGameCallback != null) {
            mGameCallback.callback(uuid, result, data);
        }
    }
}
