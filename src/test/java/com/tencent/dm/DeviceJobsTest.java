package com.tencent.dm;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private PlatformServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = new PlatformServer(18080);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setGameObjectName("Main");
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void assertSent(String part) throws Exception {
        UnityLauncher.settle(activity);
        String all = UnityPlayer.messages.toString();
        assertTrue(all, all.contains(part));
    }

    @Test
    public void deviceValues() throws Exception {
        activity.setApplicationLocale("fr", "FR");
        activity.getCountryAndLanguage();
        assertSent("\"country\\\":\\\"FR\\\"");
        activity.getHardwareInfo();
        assertSent("get_hardware_info");
        activity.getMemory();
        assertSent("get_memory");
        assertTrue(activity.getDisplayMetrics().contains("screenWidth"));
        assertEquals("robolectric", activity.getDeviceName());
        assertTrue(activity.getAuthInfo().startsWith("PlatID=1&"));
        activity.setClipboard(" copied ");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void networkJobsUseTheGivenUrl() throws Exception {
        activity.downloadText("http://127.0.0.1:18080/notice/list", 1, 3000);
        assertSent("Main.OnDownloadTextSuccess eyJjb2Rl");
        activity.httpRequest("http://127.0.0.1:18080/server/list", "application/json", false, "{}", "{}", "servers");
        assertSent("{\"head\":\"servers\",\"body\":\"{\\\"success\\\":true");
        activity.getFriendList("http://127.0.0.1:18080/monitor/friends", "{}");
        assertSent("get_friend_list_success");
        assertTrue(server.hits.containsKey("/monitor/friends"));
    }

    @Test
    public void failedDownloadsRetryThenFail() throws Exception {
        activity.downloadText("http://127.0.0.1:18080/files/missing", 3, 1000);
        assertSent("Main.OnDownloadTextFailed 404");
        assertEquals(3, (int) server.hits.get("/files/missing"));
        server.stop();
        activity.getFriendList("http://127.0.0.1:18080/monitor/friends", "{}");
        assertSent("get_friend_list_failed");
    }

    @Test
    public void intentsLeaveForOtherApps() throws Exception {
        assertTrue(activity.joinQQGroup("key"));
        assertEquals("mqqopensdkapi", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        activity.restartApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String answerLocationRequest(int grant) throws Exception {
        // The framework takes one request per activity at a time.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setGameObjectName("Main");
        UnityPlayer.messages.clear();
        activity.requestLocationPermission();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, android.content.pm.PackageManager.PERMISSION_DENIED});
        UnityLauncher.settle(activity);
        return UnityPlayer.messages.toString();
    }

    @Test
    public void locationPermissionAnswersGrantAndRefusal() throws Exception {
        assertTrue(answerLocationRequest(android.content.pm.PackageManager.PERMISSION_DENIED).contains("result_request_location_permission\",\"body\":\"false"));
        assertTrue(answerLocationRequest(android.content.pm.PackageManager.PERMISSION_GRANTED).contains("result_request_location_permission\",\"body\":\"true"));
    }
}
