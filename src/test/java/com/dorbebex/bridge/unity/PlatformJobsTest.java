/*
 * Robolectric tests that drive `MainActivity`'s account, payment, session, play-time and reporting
 * jobs. Each test runs against a local `PlatformServer` on port 18080, which is created before
 * each test and stopped after it. Results are read from the text of `UnityPlayer.messages`,
 * matched by their "head" field, and from the paths recorded in `server.hits`. Logging in goes
 * through the platform's login dialog: request it, settle, fill in the username and password
 * fields, click login, and settle again.
 */
package com.dorbebex.bridge.unity;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorbebex.platform.R;
import com.dorbebex.platform.plugin.antiaddiction.AntiAddictionManager;
import com.tencent.dm.MainActivity;
import com.tencent.dm.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private PlatformServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // A new server is bound for each test and stopped in `stop`, so port 18080 is free for the
        // next test.
        server = new PlatformServer(18080);
        activity = UnityLauncher.startGame();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Asynchronous jobs only post their messages once `UnityLauncher.settle` has run, so tests
     * call this before they assert.
     */
    private void settle() throws Exception {
        UnityLauncher.settle(activity);
    }

    private void assertHead(String head) {
        String all = UnityPlayer.messages.toString();
        // This is a substring check over all messages sent so far. A head can therefore carry more
        // JSON after it, as with the `pay_failed` check that also matches the body.
        assertTrue(all, all.contains("\"head\":\"" + head + "\""));
    }

    /**
     * The dialog is taken as the latest one shown after `login()` settles. The tests expect
     * "secret" to succeed for "player" and any other password to fail.
     */
    private void login(String password) throws Exception {
        activity.login();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.honor_platform_username)).setText("player");
        ((EditText) dialog.findViewById(R.id.honor_platform_password)).setText(password);
        dialog.findViewById(R.id.honor_platform_login).performClick();
        settle();
    }

    @Test
    public void accountAndPaymentJobs() throws Exception {
        login("secret");
        assertHead("login_success");
        activity.getServerList();
        activity.getGoodsList("1", "", "CNY");
        activity.getNoticeList("1", "zh", "CN", "1");
        activity.uploadGameRoleInfo("{\"server\":\"1\",\"role\":\"r1\",\"name\":\"hero\",\"level\":\"3\",\"type\":1}");
        activity.pay("{\"serverId\":\"1\",\"roleId\":\"r1\",\"goodsId\":\"goods1\",\"count\":1}");
        settle();
        assertHead("get_server_list_success");
        assertHead("get_goods_list_success");
        assertHead("get_notice_success");
        // Both the head and the body of the payment answer are expected in a single message.
        assertHead("pay_failed\",\"body\":\"unpaid");
        assertTrue(server.hits.containsKey("/server/update_role"));
        assertTrue(server.hits.containsKey("/payment/require"));
    }

    @Test
    public void sessionJobs() throws Exception {
        login("secret");
        activity.getAppInfo();
        assertHead("get_app_info");
        activity.registerSwitchAccountListener();
        activity.registerLogoutListener();
        login("secret");
        activity.switchAccount();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.honor_platform_username)).setText("other");
        ((EditText) dialog.findViewById(R.id.honor_platform_password)).setText("pw");
        dialog.findViewById(R.id.honor_platform_login).performClick();
        settle();
        assertHead("switch_account_success");
        activity.logout();
        settle();
        assertHead("logout_success");
        // After logout the test expects no exit dialog, so `exit` is expected to finish the
        // activity straight away.
        assertFalse(activity.hasExitDialog());
        activity.exit();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enteringTheGameReportsPlayTime() throws Exception {
        login("secret");
        activity.uploadGameRoleInfo("{\"serverId\":\"1\",\"roleId\":\"r1\",\"type\":2}");
        settle();
        // Entering the game, shown by type 2, is expected to report play time keyed by the
        // username.
        assertTrue(server.playTimes.containsKey("player"));
    }

    private Dialog playAt(int hour) throws Exception {
        long day = 24 * 3600 * 1000L;
        // This offset makes the local clock read hour:30. For example, with hour 8 and the current
        // time 10:00 UTC into the day (36,000,000 ms): 30,600,000 − 36,000,000 = −5,400,000. Java
        // keeps the sign of `%`, so adding `day` and taking `% day` again gives 81,000,000.
        // Because that is over half a day, it folds to −5,400,000, which is −1.5 h, and 10:00 −
        // 1.5 h = 8:30.
        long offset = ((hour * 3600 * 1000L + 1800 * 1000L - System.currentTimeMillis()) % day + day) % day;
        // The default time zone is JVM-wide, so the test restores it in its finally block.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "play"));
        activity.uploadGameRoleInfo("{\"serverId\":\"1\",\"roleId\":\"r1\",\"type\":2}");
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void minorsPlayFromEightAndGetNoTipAfterLeaving() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        ActivityController<MainActivity> game = UnityLauncher.startGameController();
        activity = game.get();
        login("secret");
        // The manager's adult value is set to 2 for this test and reset to −1 in the finally
        // block, so other tests don't see it.
        AntiAddictionManager.getInstance().setAdult(2);
        try {
            // No dialog is expected at 8:30 local time, while a tip is expected at 23:30.
            assertFalse(playAt(8).isShowing());
            Dialog tip = playAt(23);
            assertTrue(tip.isShowing());
            tip.dismiss();
            // Once the game activity is paused, stopped and destroyed, the latest dialog is
            // expected to stay hidden.
            game.pause().stop().destroy();
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AntiAddictionManager.getInstance().setAdult(-1);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void goodsListAndEmptyReportsBeforeLogin() throws Exception {
        activity.getGoodsList("1", "", "CNY");
        // There are 101 reports with an empty first argument, then one report with text. The
        // server is expected to have received a `/monitor/log` request.
        for (int i = 0; i <= 100; i++) {
            activity.reportError("", "t");
        }
        activity.reportError("boom", "t");
        settle();
        assertHead("get_goods_list_failed");
        assertTrue(server.hits.toString(), server.hits.containsKey("/monitor/log"));
    }

    @Test
    public void testChannelFloatViewAnswersClicks() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float view is expected as the first child of the last view added to the content
        // frame, and clicking it shows the toast "test".
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        container.getChildAt(0).performClick();
        assertEquals("test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordFailsLogin() throws Exception {
        login("secret");
        activity.logout();
        settle();
        // The messages from the first login are cleared, so its `login_success` cannot stand in
        // for the second attempt.
        UnityPlayer.messages.clear();
        login("other");
        assertHead("login_failed");
    }
}
