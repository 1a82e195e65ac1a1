/*
 * Replies with the current payment token and pf from MSDKUtil, ignoring the request params and
 * bytes.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

import com.tencent.estv.livesdk.IPluginController;
import com.tencent.estv.livesdk.utils.MSDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasParamCaller extends BaseGameCaller {


    public GetMidasParamCaller(String callbackUUID, IPluginController pluginController) {
        super(callbackUUID, pluginController);
    }

    @Override
    public void call(String params, byte[] bytes) {
        try {
            MidasParam midasParam = MSDKUtil.getMidasParam();
            JSONObject result = new JSONObject();
            // org.json drops a key whose value is null, so a missing openKey or pf yields a reply
            // without token or pf rather than an error.
            result.put("token", midasParam.openKey);
            result.put("pf", midasParam.pf);
            callback(0, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            callback(-1, "exception:" + e.getMessage());
        }
    }
}
