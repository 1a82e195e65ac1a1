/*
 * Records speech and has it recognized through the native voice engine. Each step is one action
 * sent to VoiceEngine.handleActionSync as JSON ({"action": ...}); the engine queues its results,
 * and pollService fetches them and hands a recognition result to the callback of the last start.
 */
package com.tencent.grobot.voice;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.VoiceCallback;
import com.tencent.grobot.jni.VoiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceService implements IService {
    private VoiceCallback voiceCallback;

    public void initVoice(Context context, String openId) {
        action("init", "openId", openId);
    }

    public void startRecord(VoiceCallback callback) {
        voiceCallback = callback;
        action("start", null, null);
    }

    public void stopRecord(int exitCode) {
        action("stop", "exitCode", exitCode);
    }

    public void pollService() {
        String result = action("poll", null, null);
        if (TextUtils.isEmpty(result) || voiceCallback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if ("speechToText".equals(json.optString("event"))) {
                voiceCallback.onSpeechToText(json.getInt("status"), json.optString("text"));
            }
        } catch (JSONException e) {
            TLog.e("VoiceService", "poll: " + e);
        }
    }

    private String action(String name, String key, Object value) {
        try {
            JSONObject desc = new JSONObject().put("action", name);
            if (key != null) {
                desc.put(key, value);
            }
            VoiceEngine.getInstance();
            return VoiceEngine.handleActionSync(desc.toString());
        } catch (JSONException e) {
            TLog.e("VoiceService", name + ": " + e);
            return null;
        }
    }
}
