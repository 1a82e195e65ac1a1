/*
 * Robolectric tests for `MainActivity`'s device, network, intent, permission, UDP, album and
 * advertising-id jobs, run against a local `PlatformServer`. Each test starts from a fresh
 * activity whose game object is named "Main" and whose message list is empty. `assertSent` settles
 * the activity, then searches every message sent so far.
 */
package com.tencent.dm;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorbebex.platform.HonorTool;
import com.dorbebex.platform.compnent.NetworkStateReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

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
        open();
    }

    private void open() {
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

    /**
     * Counts the receivers of the given type that are currently registered with the application,
     * as seen through its shadow.
     */
    private int registered(Class<?> type) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver)) count++;
        }
        return count;
    }

    @Test
    public void receiversComeBackWithTheNextGameAndLeaveWithIt() throws Exception {
        // The manifest's own network receiver stays registered throughout.
        int manifestReceivers = registered(NetworkStateReceiver.class);
        // In each round, exactly one headset receiver is expected while that game is alive.
        // Destroying the game is expected to unregister it, so rounds do not add up.
        for (int round = 0; round < 2; round++) {
            ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
            game.get().getHeadsetState("true");
            game.get().getNetStateInfo();
            UnityLauncher.settle(game.get());
            assertEquals(1, registered(HonorTool.HeadsetReceiver.class));
            game.pause().stop().destroy();
        }
        assertEquals(0, registered(HonorTool.HeadsetReceiver.class));
        assertEquals(manifestReceivers, registered(NetworkStateReceiver.class));
    }

    @Test
    public void deviceValues() throws Exception {
        activity.setApplicationLocale("fr", "FR");
        activity.getCountryAndLanguage();
        // The country appears with escaped quotes because it sits inside a JSON body string.
        assertSent("\"country\\\":\\\"FR\\\"");
        activity.getHardwareInfo();
        assertSent("get_hardware_info");
        activity.getMemory();
        assertSent("get_memory");
        // These calls return their values directly, so nothing needs settling before the asserts.
        assertTrue(activity.getDisplayMetrics().contains("screenWidth"));
        assertEquals("robolectric", activity.getDeviceName());
        assertTrue(activity.getAuthInfo().startsWith("PlatID=1&"));
        // The copied text is expected with its surrounding spaces trimmed.
        activity.setClipboard(" copied ");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void networkJobsUseTheGivenUrl() throws Exception {
        activity.downloadText("http://127.0.0.1:18080/notice/list", 1, 3000);
        // The message is expected as object name, method and body, with the body starting with the
        // given text.
        assertSent("Main.OnDownloadTextSuccess eyJjb2Rl");
        activity.httpRequest("http://127.0.0.1:18080/server/list", "application/json", false, "{}", "{}", "servers");
        assertSent("{\"head\":\"servers\",\"body\":\"{\\\"success\\\":true");
        activity.getFriendList("http://127.0.0.1:18080/monitor/friends", "{}");
        assertSent("get_friend_list_success");
        assertTrue(server.hits.containsKey("/monitor/friends"));
    }

    @Test
    public void failedDownloadsRetryThenFail() throws Exception {
        // Three attempts with a 1000 ms timeout each. The missing file answers 404 every time, so
        // the server is expected to count exactly three hits.
        activity.downloadText("http://127.0.0.1:18080/files/missing", 3, 1000);
        assertSent("Main.OnDownloadTextFailed 404");
        assertEquals(3, (int) server.hits.get("/files/missing"));
        // With the server stopped, the friend-list request cannot connect and is expected to fail.
        server.stop();
        activity.getFriendList("http://127.0.0.1:18080/monitor/friends", "{}");
        assertSent("get_friend_list_failed");
    }

    @Test
    public void intentsLeaveForOtherApps() throws Exception {
        assertTrue(activity.joinQQGroup("key"));
        // Joining a group is expected to start an intent whose data uses that scheme.
        assertEquals("mqqopensdkapi", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        activity.restartApp();
        // The restart is posted to the main looper, so the looper must be idled before the started
        // intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String answerLocationRequest(int grant) throws Exception {
        // The framework takes one request per activity at a time.
        open();
        activity.requestLocationPermission();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The second grant is always denied, so the reported result follows the first grant alone.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, android.content.pm.PackageManager.PERMISSION_DENIED});
        UnityLauncher.settle(activity);
        return UnityPlayer.messages.toString();
    }

    @Test
    public void locationPermissionAnswersGrantAndRefusal() throws Exception {
        assertTrue(answerLocationRequest(android.content.pm.PackageManager.PERMISSION_DENIED).contains("result_request_location_permission\",\"body\":\"false"));
        assertTrue(answerLocationRequest(android.content.pm.PackageManager.PERMISSION_GRANTED).contains("result_request_location_permission\",\"body\":\"true"));
    }

    @Test
    public void udpPushSendsTheMessage() throws Exception {
        // Port 0 binds any free port, and the 5-second timeout makes a lost packet fail the test
        // instead of hanging it.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            activity.udpPush("127.0.0.1", String.valueOf(socket.getLocalPort()), "player-42");
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            socket.receive(packet);
            assertEquals("player-42", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
        }
    }

    @Test
    public void saveToAlbumSavesImageAndRefusesMissingFile() throws Exception {
        // The write permission is granted first, so saving depends only on the file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A real 4-by-4 PNG is expected to show the first toast text, and a path with no file the
        // second.
        activity.saveToAlbum(png.getPath());
        assertEquals("\u4fdd\u5b58\u6210\u529f", ShadowToast.getTextOfLatestToast());
        activity.saveToAlbum(new File(activity.getCacheDir(), "missing.png").getPath());
        assertEquals("\u4fdd\u5b58\u5931\u8d25", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAdIdIsAnsweredTheSameTwice() throws Exception {
        // Two activities request the id. The main looper is idled up to 100 times, 50 ms apart,
        // until both answers arrive.
        UnityLauncher.bindAdvertisingIdService();
        List<String> ids = new ArrayList<>();
        activity.getGoogleAdId(ids::add);
        Robolectric.buildActivity(MainActivity.class).setup().get().getGoogleAdId(ids::add);
        for (int i = 0; i < 100 && ids.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, ids.size());
        // Both answers are expected to be the same non-null id.
        assertTrue(ids.get(0) != null && ids.get(0).equals(ids.get(1)));
    }
}
