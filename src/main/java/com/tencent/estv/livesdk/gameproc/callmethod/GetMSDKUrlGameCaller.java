/*
 * Converts a URL from the request JSON into an MSDK URL. It replies {"url": ...} with code 0, or
 * code -1 when the result is empty.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

import com.tencent.estv.livesdk.IPluginController;
import com.tencent.estv.livesdk.utils.MSDKUtil;
import com.tencent.estv.livesdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMSDKUrlGameCaller extends BaseGameCaller {


    public GetMSDKUrlGameCaller(String callbackUUID, IPluginController pluginController) {
        super(callbackUUID, pluginController);
    }

    @Override
    public void call(String params, byte[] bytes) {
        try {
            JSONObject object = new JSONObject(params);
            // getString throws when the url key is missing, which lands in the catch and replies
            // -1 with the exception message; bytes are ignored.
            String url = object.getString("url");
            String msdkUrl = MSDKUtil.getMsdkUrl(url);
            if (StringUtils.isNotEmpty(msdkUrl)) {
                JSONObject result = new JSONObject();
                result.put("url", msdkUrl);
                callback(0, result.toString());
            } else {
                callback(-1, "result empty");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback(-1, "exception:" + e.getMessage());
        }
    }
}
