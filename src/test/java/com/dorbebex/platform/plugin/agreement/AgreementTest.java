/*
 * Shows the agreement dialog through `expandFunction` on a fresh activity, clicks one of its
 * buttons, and expects the dialog to close and the choice to reach Unity. Accepting is expected to
 * report true and the close button false.
 */
package com.dorbebex.platform.plugin.agreement;

import android.app.Dialog;

import com.dorbebex.platform.R;
import com.tencent.dm.MainActivity;
import com.tencent.dm.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private String answer(int button) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setGameObjectName("Main");
        // Clearing the messages means each answer is judged only on its own output.
        UnityPlayer.messages.clear();
        activity.expandFunction("alert_agreement", "", "agreement");
        UnityLauncher.settle(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        UnityLauncher.settle(activity);
        assertTrue(!dialog.isShowing());
        return UnityPlayer.messages.toString();
    }

    @Test
    public void acceptAndRefuseReachUnity() throws Exception {
        // The flag sits two JSON string levels deep, so its quote carries an escaped backslash in
        // the message text.
        assertTrue(answer(R.id.honor_platform_accept_agreement).contains("isAcceptAgreement\\\\\\\":true"));
        assertTrue(answer(R.id.honor_platform_iv_close).contains("isAcceptAgreement\\\\\\\":false"));
    }
}
