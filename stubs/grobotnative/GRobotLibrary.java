// Stand-in for the native grobot library behind JNIManager and VoiceEngine (no .so exists): a
// Robolectric shadow of the natives that the Java side calls. It prints and records each call,
// and answers voice actions plainly: a stopped recording gives one recognition result, with the
// stop's exit code as status and no text, to the next poll.
package grobotnative;

import com.tencent.grobot.jni.JNIManager;
import com.tencent.grobot.jni.VoiceEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class GRobotLibrary {
    public static final List<String> calls = new ArrayList<>();

    static void call(String line) {
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("GRobot native " + line);
    }

    @Implements(JNIManager.class)
    public static class JNIManagerNatives {
        @Implementation
        protected static void urlCallback(String result) {
            call("urlCallback " + result);
        }

        @Implementation
        protected static void reportEvent(String moduleId, String clickId) {
            call("reportEvent " + moduleId + " " + clickId);
        }
    }

    @Implements(VoiceEngine.class)
    public static class VoiceEngineNatives {
        private static boolean recording;
        private static final Queue<String> results = new ArrayDeque<>();

        @Implementation
        protected static synchronized String handleActionSync(String desc) throws JSONException {
            JSONObject action = new JSONObject(desc);
            switch (action.getString("action")) {
                case "poll":
                    String result = results.poll();
                    if (result != null) call("handleActionSync " + desc + " -> " + result);
                    return result == null ? "" : result;
                case "start":
                    recording = true;
                    break;
                case "stop":
                    if (recording) {
                        results.add(new JSONObject().put("event", "speechToText")
                                .put("status", action.getInt("exitCode")).put("text", "").toString());
                    }
                    recording = false;
                    break;
            }
            call("handleActionSync " + desc);
            return "{\"code\":0}";
        }
    }
}
