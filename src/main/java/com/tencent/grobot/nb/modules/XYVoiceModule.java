/*
 * Runs voice recording and speech recognition for Hippy JavaScript. start fetches the VoiceService
 * lazily, starts recording with the static callback and polls the service every 500 ms on a
 * single-thread scheduler. When recognition returns, the callback stops the poll timer and emits a
 * "speechRecognized" event to JS. stop ends the recording. The timer, the recording flag and the
 * engine context are static, so they are shared by every instance.
 */
package com.tencent.grobot.nb.modules;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.VoiceCallback;
import com.tencent.grobot.voice.VoiceService;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@HippyNativeModule(name = "XYVoiceModule")
public class XYVoiceModule extends HippyNativeModuleBase {

    static final String CLASSNAME = "XYVoiceModule";
    /**
     * Created by poll and set back to null by shutdownGvoiceTimer, so the next start gets a new
     * executor.
     */
    private static ScheduledExecutorService gvoicePollTimer;
    /**
     * Guards the order of start and stop. start sets it and stop clears it; the recognition
     * callback leaves it unchanged.
     */
    static volatile boolean isRecording = false;
    /**
     * Each constructor overwrites this, so events go to the engine of the most recently created
     * module.
     */
    private static HippyEngineContext hippyEngineContext;
    VoiceService voiceService = null;

    private static VoiceCallback voiceCallback = new VoiceCallback() {
        @Override
        public void onResult(int type, String filePath, Object... args) {
        }

        @Override
        public void onSpeechToText(int status, String speechText) {
            // Recognition is finished, so polling stops before the result is sent to JS, unless a
            // newer recording is still waiting for its own result.
            synchronized (XYVoiceModule.class) {
                if (!isRecording) {
                    shutdownGvoiceTimer();
                }
            }
            HippyMap params = new HippyMap();
            // The numeric status is sent as the string errCode, and errMsg is always empty.
            params.pushString("errCode", String.valueOf(status));
            params.pushString("text", speechText);
            params.pushString("errMsg", "");
            EventDispatcher eventDispatcher = hippyEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class);
            eventDispatcher.receiveNativeEvent("speechRecognized", params);
        }
    };

    public XYVoiceModule(HippyEngineContext hippyContext) {
        super(hippyContext);
        hippyEngineContext = hippyContext;
    }

    @HippyMethod(name = "start")
    public void start(Promise promise) {
        // A second start while recording is rejected under key "3". It is rejected only when a
        // promise was given.
        if (isRecording && promise != null) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("3", "now is recoding");
            promise.reject(hippyMap);
            TLog.d(CLASSNAME, "start error isRecording");
            return;
        }
        if (voiceService == null) {
            // The service is looked up by its simple class name and initialised with the ITop open
            // id once per module instance.
            voiceService = (VoiceService) GRobotManager.getInstance().getServices(VoiceService.class.getSimpleName());
            voiceService.initVoice(GRobotApplication.self(), GRobotApplication.getInstance().getITopOpenId());
        }
        voiceService.startRecord(voiceCallback);
        this.isRecording = true;
        poll();
        promise.resolve(null);
    }

    private void poll() {
        synchronized (XYVoiceModule.class) {
            // Each start replaces the executor, so one task polls for the results still to come.
            shutdownGvoiceTimer();
            gvoicePollTimer = Executors.newSingleThreadScheduledExecutor();
            // The task runs immediately and then every 500 ms.
            gvoicePollTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    voiceService.pollService();
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    private static synchronized void shutdownGvoiceTimer() {
        if (gvoicePollTimer != null) {
            // shutdown lets a running poll finish but starts no new ones.
            gvoicePollTimer.shutdown();
            gvoicePollTimer = null;
        }
    }

    @HippyMethod(name = "stop")
    public void stop(int exitCode, Promise promise) {
        if (!isRecording && promise != null) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("2", "voice is not recoding");
            promise.reject(hippyMap);
            TLog.d(CLASSNAME, "stop error isRecording");
            return;
        }
        // The flag is cleared before the service check, so the "not ready" path also leaves it
        // false.
        this.isRecording = false;
        if (voiceService != null) {
            // The poll timer is not stopped here. It stops only when onSpeechToText is called
            // with no recording running.
            voiceService.stopRecord(exitCode);
            promise.resolve(null);
        } else {
            TLog.d(CLASSNAME, "voiceService null");
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("1", "voice Service not ready");
            promise.reject(hippyMap);
            TLog.d(CLASSNAME, "stop error not ready");
        }
    }
}
