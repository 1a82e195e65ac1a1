/*
 * Builds MainActivity through setup on Robolectric, names its Unity object "Main" and expects the
 * success answer to reach that object's OnGetMessage once the main looper has settled.
 */
package com.tencent.dm;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndAnswersUnity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup, so only what setGameObjectName causes can match.
        UnityPlayer.messages.clear();
        activity.setGameObjectName("Main");
        UnityLauncher.settle(activity);
        assertTrue(UnityPlayer.messages.toString(),
                UnityPlayer.messages.contains("Main.OnGetMessage {\"head\":\"set_game_object_name_success\",\"body\":\"\"}"));
    }
}
