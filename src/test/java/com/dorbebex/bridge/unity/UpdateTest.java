/*
 * Robolectric tests for force updates, dynamic file updates, translation and voice recording, all
 * run against a local `PlatformServer`. Entries in `server.files` are served under their names.
 * External storage is marked as mounted before each test, so the activity has a files directory to
 * download into. `sent()` settles the activity and returns every message sent so far as one
 * string.
 */
package com.dorbebex.bridge.unity;

import android.content.Intent;
import android.os.Environment;

import com.tencent.dm.MainActivity;
import com.tencent.dm.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import platformserver.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private PlatformServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = new PlatformServer(18080);
        // With external storage mounted, `getExternalFilesDir` can return a directory for the apk
        // downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String sent() throws Exception {
        UnityLauncher.settle(activity);
        return UnityPlayer.messages.toString();
    }

    @Test
    public void forceUpdateDownloadsAndInstalls() throws Exception {
        server.files.put("9.0.0.apk", new byte[3000]);
        activity = UnityLauncher.startGame();
        activity.getForceUpdate();
        // The body is JSON nested in a message string, which is why its quote is escaped. The test
        // expects the size of the 3000-byte apk.
        assertTrue(sent(), sent().contains("\"totalSize\\\":3000"));
        activity.downForceUpdate();
        UnityLauncher.settle(activity);
        // After the download, an install intent with the package-archive MIME type is expected to
        // have been started.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forceUpdateResumesFromTheSavedOffset() throws Exception {
        byte[] apk = new byte[3000];
        // Each byte holds its own position, wrapping past 127 through the cast. That way a
        // misplaced or refetched byte shows up in the final comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server.files.put("9.0.0.apk", apk);
        activity = UnityLauncher.startGame();
        activity.getForceUpdate();
        sent();
        File dir = activity.getExternalFilesDir("apk");
        dir.mkdirs();
        // The partial file is named from the package name, the version and "update.apk".
        // `randomAccessFile.txt` holds the offset to resume from.
        File part = new File(dir, activity.getPackageName() + "9.0.0update.apk");
        // The first 1000 bytes are already here (zeros), so only the rest is fetched.
        Files.write(part.toPath(), new byte[1000]);
        Files.write(new File(dir, "randomAccessFile.txt").toPath(), "1000".getBytes());
        activity.downForceUpdate();
        UnityLauncher.settle(activity);
        // The expected file keeps the 1000 zero bytes already on disk and the server's bytes after
        // them. If the download restarted from 0, bytes 1 to 999 would differ.
        Arrays.fill(apk, 0, 1000, (byte) 0);
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void noForceUpdateWhenCurrent() throws Exception {
        // An apk named 1.0.0 is expected not to count as an update, so the reported total size is
        // 0.
        server.files.put("1.0.0.apk", new byte[10]);
        activity = UnityLauncher.startGame();
        activity.getForceUpdate();
        assertTrue(sent(), sent().contains("\"totalSize\\\":0"));
    }

    @Test
    public void forceUpdateFailsWhenTheFileIsGone() throws Exception {
        server.files.put("9.0.0.apk", new byte[10]);
        activity = UnityLauncher.startGame();
        // The files are cleared after start-up, so the update check finds no apk and is expected
        // to fail.
        server.files.clear();
        activity.getForceUpdate();
        assertTrue(sent(), sent().contains("get_force_update_failed"));
    }

    @Test
    public void dynamicUpdateFetchesListedFiles() throws Exception {
        byte[] data = "hello".getBytes();
        // This is the MD5 of the data as lowercase hex, two digits per byte, in the same form the
        // listing line carries.
        StringBuilder hash = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hash.append(String.format("%02x", b));
        }
        // The list holds one line with four fields separated by `|`: a 1, the hash, the file name
        // and its 5-byte size.
        server.files.put("list.settings", ("1|" + hash + "|a.txt|5\n").getBytes());
        server.files.put("a.txt", data);
        activity = UnityLauncher.startGame();
        activity.getDynamicUpdate("0");
        assertTrue(sent(), sent().contains("\"totalSize\\\":5"));
        activity.downDynamicUpdate();
        assertTrue(sent(), sent().contains("down_dynamic_update_success"));
        activity.getDynamicUpdate("0");
        activity.downDynamicUpdate();
        sent();
        // The second run is expected to find the file already matching, so `/files/a.txt` is
        // fetched only once.
        assertEquals(1, (int) server.hits.get("/files/a.txt"));
    }

    @Test
    public void translateAsksTheServer() throws Exception {
        activity = UnityLauncher.startGame();
        activity.translateContent("hello", "fr", 7);
        assertTrue(sent(), sent().contains("[fr] hello"));
    }

    @Test
    public void recordedVoiceUploadsAndPlaysBack() throws Exception {
        activity = UnityLauncher.startGame();
        activity.startRecordVideo("http://127.0.0.1:18080/upload", 16, 60000);
        // The recording runs for 1.2 seconds of real time before it is stopped.
        Thread.sleep(1200);
        activity.stopRecordVideo();
        String sent = sent();
        assertTrue(sent, sent.contains("record_video_success") && sent.contains("voice0.mp3"));
        activity.playVideo("http://127.0.0.1:18080/files/voice0.mp3");
        assertTrue(sent(), sent().contains("\"head\":\"play_video\""));
    }

    @Test
    public void autoStoppedRecordingUploadsAndARefusedUploadFails() throws Exception {
        activity = UnityLauncher.startGame();
        // The 1000 ms limit is shorter than the sleep. Idling the main looper for a second then
        // lets the recording stop on its own before `stopRecordVideo` is called.
        activity.startRecordVideo("http://127.0.0.1:18080/upload", 16, 1000);
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.stopRecordVideo();
        assertTrue(sent(), sent().contains("record_video_success"));
        UnityPlayer.messages.clear();
        // Uploading to `/nowhere` is expected to be refused, which shows up as
        // `record_video_failed`.
        activity.startRecordVideo("http://127.0.0.1:18080/nowhere", 16, 60000);
        Thread.sleep(1200);
        activity.stopRecordVideo();
        assertTrue(sent(), sent().contains("record_video_failed"));
    }
}
