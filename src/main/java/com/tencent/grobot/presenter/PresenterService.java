/*
 * Reports the user's actions to the native SDK: each JSON record hands its module_id and click_id
 * to JNIManager.reportEvent. The callback gets 0 and the number of records reported, or -1 when a
 * record can't be read.
 */
package com.tencent.grobot.presenter;

import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.jni.JNIManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenterService implements IService {
    public void reportActionInfo(List<String> infos, IServiceCallback callback) {
        try {
            JNIManager.getsInstance();
            for (String info : infos) {
                JSONObject record = new JSONObject(info);
                JNIManager.reportEvent(record.getString("module_id"), record.getString("click_id"));
            }
            callback.onResult(0, String.valueOf(infos.size()));
        } catch (JSONException e) {
            callback.onResult(-1, e.getMessage());
        }
    }
}
