/*
 * Exercises GRobot as the native SDK starts it. Before each test, start builds MainActivity, hands
 * GRobotApplication the PARAMS game parameters and sets up GRobotActivity; module then pulls
 * native modules out of EnterManager.extPackages by class. Answer takes the page's place as the
 * Promise and records the outcome. Checks read the screen's views and what the native side
 * recorded in GRobotLibrary.calls and EventDispatcher.events.
 */
package com.tencent.grobot;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dm.MainActivity;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.log.LogService;
import com.tencent.grobot.nb.component.XYAnimatedImageView;
import com.tencent.grobot.nb.modules.XYCommonModule;
import com.tencent.grobot.nb.modules.XYStoreModule;
import com.tencent.grobot.nb.modules.XYVoiceModule;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.up.nbsdk.EnterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import grobotnative.GRobotLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** GRobot as the native SDK starts it: game parameters, the screen, and the Hippy modules it registers. */
@RunWith(RobolectricTestRunner.class)
public class GRobotTest {
    /**
     * Values traced by the tests: itopOpenId o1 comes back as openId, itopGameId 1105 as both
     * itopGameId and gcloudGameId, itopToken tk as token, and gameId 100 shows in the main view's
     * text.
     */
    static final String PARAMS = "{\"gameId\":\"100\",\"itopGameId\":1105,\"itopOpenId\":\"o1\",\"roleId\":\"r9\",\"itopToken\":\"tk\",\"itopSigKey\":\"key\",\"userName\":\"Ann\"}";
    ActivityController<MainActivity> main;
    ActivityController<GRobotActivity> screen;

    /**
     * Keeps the last resolve or reject value; settled shows the promise was answered when the
     * value itself is not checked.
     */
    static class Answer implements Promise {
        Object resolved, rejected;
        boolean settled;
        public void resolve(Object value) { resolved = value; settled = true; }
        public void reject(Object error) { rejected = error; settled = true; }
    }

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        GRobotApplication.getInstance().init(main.get(), PARAMS);
        screen = Robolectric.buildActivity(GRobotActivity.class).setup();
    }

    <T> T module(Class<T> type) {
        // Looks the class up as a key of each package's module map and returns the first package's
        // instance; the test fails when no package registers it.
        HippyEngineContext engine = new HippyEngineContext();
        for (HippyAPIProvider provider : EnterManager.extPackages) {
            Provider<?> made = provider.getNativeModules(engine).get(type);
            if (made != null) return type.cast(made.get());
        }
        throw new AssertionError(type + " is not registered");
    }

    @Test
    public void screenShowsMainViewAndBackCloses() {
        GRobotActivity activity = screen.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        String shown = ((TextView) EnterManager.mainView).getText().toString();
        assertTrue(shown, shown.startsWith("GRobotSDK\nhttps://sdk.service.example/") && shown.contains("\"gameId\":\"100\",\"openId\":\"o1\""));
        // A native action is expected to reach the native library as urlCallback with the action
        // name.
        EnterManager.iEnterManager.callNativeAction("open_shop");
        assertTrue(GRobotLibrary.calls.contains("urlCallback open_shop"));
        // Back must finish the screen and clear EnterManager.mainView, while
        // GRobotApplication.self() still gives MainActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(EnterManager.mainView);
        assertEquals(main.get(), GRobotApplication.self());
    }

    @Test
    public void commonModuleAnswersFromParametersAndDevice() {
        XYCommonModule common = module(XYCommonModule.class);
        Answer user = new Answer(), version = new Answer();
        common.getUserInfo(user);
        String info = user.resolved.toString();
        // paramsType=6 is not in PARAMS, so it comes from the module; phoneModel must read
        // "robolectric", the model Robolectric's device reports.
        assertTrue(info, info.contains("paramsType=6") && info.contains("itopGameId=1105") && info.contains("openId=o1")
                && info.contains("token=tk") && info.contains("roleId=r9") && info.contains("userName=Ann") && info.contains("gcloudGameId=1105") && info.contains("phoneModel=robolectric"));
        common.getNativeVersion(version);
        assertEquals(DeviceUtils.verName, version.resolved);

        HippyMap browse = new HippyMap();
        HippyArray images = new HippyArray();
        images.pushObject("a.png");
        images.pushObject("b.png");
        browse.pushObject("images", images);
        browse.pushString("currentIndex", "1");
        common.showImageBrowser(browse);
        // Runs what showImageBrowser posted to the main thread, after which the latest dialog must
        // be showing.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        common.closeCurrentPage();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void storeSavesLoadsOldestFirstAndDeletes() {
        XYStoreModule store = module(XYStoreModule.class);
        Answer empty = new Answer();
        store.loadMsg(10, Long.MAX_VALUE, empty);
        // An empty store rejects with code 1 instead of resolving an empty list.
        assertEquals("{code=1}", String.valueOf(empty.rejected));

        HippyArray rows = new HippyArray();
        for (String value : new String[]{"a", "b", "c"}) {
            HippyMap row = new HippyMap();
            // All three rows share timestamp 1000; the later loads show them stored as 1000, 1001
            // and 1002, each duplicate moved one past the previous.
            row.pushLong("timestamp", 1000);
            row.pushString("value", value);
            rows.pushMap(row);
        }
        Answer saved = new Answer();
        store.save(rows, saved);
        assertTrue(saved.settled);
        Answer loaded = new Answer();
        store.loadMsg(2, Long.MAX_VALUE, loaded);
        // Asking for 2 gives the two newest rows, b and c, listed oldest first.
        assertEquals("[{timestamp=1001, value=b}, {timestamp=1002, value=c}]", String.valueOf(loaded.resolved));

        Answer deleted = new Answer();
        // delete(1002) removes the rows stamped before 1002, which are a at 1000 and b at 1001,
        // and keeps c at 1002.
        store.delete(1002, deleted);
        assertTrue(deleted.settled);
        Answer left = new Answer();
        store.loadMsg(10, Long.MAX_VALUE, left);
        assertEquals("[{timestamp=1002, value=c}]", String.valueOf(left.resolved));
    }

    @Test
    public void voiceStartStopAnswersAndRecognizes() throws Exception {
        XYVoiceModule voice = module(XYVoiceModule.class);
        Answer started = new Answer(), again = new Answer(), stopped = new Answer();
        voice.start(started);
        voice.start(again);
        // A second start while recording is rejected with code 3, while the first start and the
        // stop below must answer without rejection.
        assertEquals("{3=now is recoding}", String.valueOf(again.rejected));
        voice.stop(0, stopped);
        assertTrue(started.rejected == null && stopped.rejected == null);
        // The status given to stop comes back as the errCode of the speechRecognized event.
        recognized(0);
    }

    /**
     * Polls EventDispatcher.events every 100 ms for up to 20 tries, about two seconds, for an
     * event with this errCode and empty text and errMsg, as the event may arrive after stop
     * returns.
     */
    void recognized(int status) throws Exception {
        String event = "speechRecognized {errCode=" + status + ", text=, errMsg=}";
        for (int i = 0; i < 20 && !EventDispatcher.events.contains(event); i++) Thread.sleep(100);
        assertTrue(EventDispatcher.events.toString(), EventDispatcher.events.contains(event));
    }

    /**
     * Starting a new recording before the result of stop(5) arrives must not lose that result:
     * errCode 5 still comes, then errCode 7 after the second stop.
     */
    @Test
    public void voiceRecordingStartedBeforeTheLastResultIsRecognized() throws Exception {
        XYVoiceModule voice = module(XYVoiceModule.class);
        voice.start(new Answer());
        voice.stop(5, new Answer());
        voice.start(new Answer());
        recognized(5);
        voice.stop(7, new Answer());
        recognized(7);
    }

    @Test
    public void animatedImageShowsASingleFrameWithNoDuration() throws Exception {
        XYAnimatedImageView view = new XYAnimatedImageView(screen.get());
        screen.get().addContentView(view, new LinearLayout.LayoutParams(100, 100));
        view.setImageUrls(new ArrayList<>(Collections.singletonList("a.png")));
        view.startImageAnimation(true);
        // The sleep lets work started off the main thread post back, and idling runs it. The first
        // child ImageView must then carry Glide's view-target tag, showing a load was bound to it.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) view.getChildAt(0)).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void logServiceReportsThroughPresenter() {
        LogService log = (LogService) GRobotManager.getInstance().getServices(LogService.class.getSimpleName());
        // The event field is itself a JSON string, so its quotes are escaped twice in Java; its
        // moduleId m1 and clickId c1 must reach the native library as reportEvent m1 c1.
        log.reportAction("{\"sessionId\":\"s1\",\"event\":\"{\\\"moduleId\\\":\\\"m1\\\",\\\"clickId\\\":\\\"c1\\\",\\\"content\\\":\\\"\\\",\\\"extension\\\":\\\"\\\"}\"}");
        assertTrue(GRobotLibrary.calls.contains("reportEvent m1 c1"));
    }

    @Test
    public void lifecycleListenerFollowsTheGame() {
        // Pausing MainActivity must mark the app as in the background, and resuming must set
        // hasShowMainView.
        main.pause();
        assertTrue(GRobotApplication.getInstance().isBackground());
        main.resume();
        assertTrue(GRobotApplication.getInstance().hasShowMainView);
    }
}
