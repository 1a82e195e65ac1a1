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
     * Any exception from lookup or call is printed and swallowed. An unknown functionName creates
     * no caller, so the requester never gets a callback.
     */
    public static void callOnGameProcess(String functionName, String params, byte[] bytes, String call_back_uuid, IPluginController pluginController) {
        try {
            BaseGameCaller gameCaller = getGameCaller(functionName, call_back_uuid, pluginController);
            if (gameCaller != null) {
                gameCaller.call(params, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names match case-sensitively, and a null name returns null. Each request gets a fresh caller
     * bound to its own call_back_uuid, so each result goes back to the right pending callback.
     */
    private static BaseGameCaller getGameCaller(String functionName, String call_back_uuid, IPluginController pluginController) {
        if ("GetMSDKUrl".equals(functionName)) {
            return new GetMSDKUrlGameCaller(call_back_uuid, pluginController);
        } else if ("shareFun".equals(functionName)) {
            return new ShareFunGameCaller(call_back_uuid, pluginController);
        } else if ("OpenMSDKWebView".equals(functionName)) {
            return new OpenMSDKWebViewGameCaller(call_back_uuid, pluginController);
        } else if ("MidasPay".equals(functionName)) {
            return new MidasPayCaller(call_back_uuid, pluginController);
        } else if ("OpenBcSDK".equals(functionName)) {
            return new OpenBcSDKGameCaller(call_back_uuid, pluginController);
        } else if ("GetMidasParam".equals(functionName)) {
            return new GetMidasParamCaller(call_back_uuid, pluginController);
        }
        return null;
    }

}
