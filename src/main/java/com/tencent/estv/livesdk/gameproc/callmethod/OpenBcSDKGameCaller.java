/*
 * Relays init and showPanel requests to the optional BC SDK, chosen by method_type in the request
 * JSON.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

import android.text.TextUtils;

import com.tencent.estv.livesdk.IPluginController;
import com.tencent.estv.livesdk.service.ESTPluginStarter;
import com.tencent.estvbc.BcSDKFacade;
import com.tencent.estvbc.manager.gamecaller.AndroidCaller;

import org.json.JSONObject;

public class OpenBcSDKGameCaller extends BaseGameCaller {

    public OpenBcSDKGameCaller(String callbackUUID, IPluginController pluginController) {
        super(callbackUUID, pluginController);
    }

    @Override
    public void call(String params, byte[] bytes) {
        try {
            // Probes for the BC SDK class first; when it is absent, the exception lands in the
            // catch and the game gets -1 with the message.
            Class.forName("com.tencent.estvbc.BcSDKFacade");
            JSONObject object = new JSONObject(params);
            String type = object.getString("method_type");
            if (TextUtils.equals(type, "init")) {
                BcSDKFacade.init(ESTPluginStarter.getInstance().getContext(), params, 3);
                // For init the reply is deferred: code 0 is sent only when AndroidCaller later
                // invokes this callback.
                AndroidCaller.getInstance().setCallBack(new AndroidCaller.CallBack() {
                    public void onCall(String s) {
                        callback(0, "");
                    }
                });
            } else if (TextUtils.equals(type, "showPanel")) {
                // showPanel replies 0 right away, any other method_type sends no reply, and a
                // missing method_type throws into the catch.
                BcSDKFacade.showPanel(ESTPluginStarter.getInstance().getContext(), params);
                callback(0, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback(-1, "exception:" + e.getMessage());
        }
    }
}
