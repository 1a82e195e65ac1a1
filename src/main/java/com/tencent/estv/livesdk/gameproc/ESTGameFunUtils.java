/*
 * Dispatches a named function call from the game process to a matching per-request caller, which
 * replies through the plugin controller under the supplied callbackUUID. The name picks one of six
 * caller classes, and the chosen caller is created, given the params and bytes, and then dropped.
 */
package com.tencent.estv.livesdk.gameproc;

import com.tencent.estv.livesdk.IPluginController;
import com.tencent.estv.livesdk.gameproc.callmethod.BaseGameCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.GetMSDKUrlGameCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.GetMidasParamCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.MidasPayCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.OpenBcSDKGameCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.OpenMSDKWebViewGameCaller;
import com.tencent.estv.livesdk.gameproc.callmethod.ShareFunGameCaller;

public class ESTGameFunUtils {

    /**
     * Entry point for one request: an unknown name yields no caller, so nothing runs and no
     * callback is sent for that callbackUUID.
     */
    public static void callOnGameProcess(String functionName, String params, byte[] bytes, String callbackUUID, IPluginController pluginController) {
        try {
            BaseGameCaller gameCaller = getGameCaller(functionName, callbackUUID, pluginController);
            if (gameCaller != null) {
                gameCaller.call(params, bytes);
            }
        } catch (Exception e) {
            // Exceptions thrown by the caller are only printed here, so the game gets a reply only
            // if the caller sent one before failing.
            e.printStackTrace();
        }
    }

    /**
     * Names match case-sensitively, and a null name returns null. Each request gets a fresh caller
     * bound to its own callbackUUID, so each result goes back to the right pending callback.
     */
    private static BaseGameCaller getGameCaller(String functionName, String callbackUUID, IPluginController pluginController) {
        if ("GetMSDKUrl".equals(functionName)) {
            return new GetMSDKUrlGameCaller(callbackUUID, pluginController);
        } else if ("shareFun".equals(functionName)) {
            return new ShareFunGameCaller(callbackUUID, pluginController);
        } else if ("OpenMSDKWebView".equals(functionName)) {
            return new OpenMSDKWebViewGameCaller(callbackUUID, pluginController);
        } else if ("MidasPay".equals(functionName)) {
            return new MidasPayCaller(callbackUUID, pluginController);
        } else if ("OpenBcSDK".equals(functionName)) {
            return new OpenBcSDKGameCaller(callbackUUID, pluginController);
        } else if ("GetMidasParam".equals(functionName)) {
            return new GetMidasParamCaller(callbackUUID, pluginController);
        }
        return null;
    }

}
