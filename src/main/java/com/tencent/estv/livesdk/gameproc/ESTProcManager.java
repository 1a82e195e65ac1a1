/*
 * Recognizes the kill-and-init control message: the result is true only when the JSON has type and
 * data both equal to "1". Missing keys read as empty strings, and unparsable input gives false.
 */
package com.tencent.estv.livesdk.gameproc;

import android.text.TextUtils;

import org.json.JSONObject;

public class ESTProcManager {

    public static boolean isKillAndInitProc(String msg) {
        boolean isKillProc = false;
        try {
            JSONObject object = new JSONObject(msg);
            String type = object.optString("type");
            String data = object.optString("data");

            if (TextUtils.equals(type, "1") && TextUtils.equals(data, "1")) {
                isKillProc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isKillProc;
    }

}
