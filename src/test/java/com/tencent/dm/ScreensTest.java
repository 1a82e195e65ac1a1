/*
 * Drives two screen hand-offs on Robolectric. In the first, MainActivity's show_permission
 * function starts PermissionUsageActivity for a result. Pressing accept finishes that screen with
 * RESULT_OK, and feeding the result back to MainActivity must send a show_permission message to
 * Unity. In the second, the splash screen must start HonorCustomUnityActivity and finish itself.
 */
package com.tencent.dm;

import android.app.Activity;
import android.content.Intent;

import com.dorbebex.bridge.unity.HonorCustomUnityActivity;
import com.dorbebex.bridge.unity.HonorSplashActivity;
import com.dorbebex.platform.plugin.msdk.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void permissionUsageAcceptReportsToUnity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setGameObjectName("Main");
        main.expandFunction("show_permission", "", "");
        // The intent comes from the for-result queue and is reused twice: to build the usage
        // screen, and in receiveResult, which finds the request code by that same intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PermissionUsageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PermissionUsageActivity> usage = Robolectric.buildActivity(PermissionUsageActivity.class, intent).setup();
        usage.get().findViewById(R.id.honor_sdk_accept).performClick();
        assertTrue(usage.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(usage.get()).getResultCode());

        // Cleared only now, so the check sees what the result alone sends.
        UnityPlayer.messages.clear();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        UnityLauncher.settle(main);
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("\"head\":\"show_permission\""));
    }

    @Test
    public void splashHandsOverToTheGame() {
        HonorSplashActivity splash = Robolectric.buildActivity(HonorSplashActivity.class).setup().get();
        assertEquals(HonorCustomUnityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
