package com.dorbebex.bridge.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher screen that immediately hands over to HonorCustomUnityActivity. It shows no content of
 * its own.
 */
public class HonorSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hand-over happens inside onCreate, with no delay and no layout.
        onSplashFinish();
    }

    public void onSplashFinish() {
        Intent intent = new Intent(this, HonorCustomUnityActivity.class);

        startActivity(intent);

        //Should be finished so, when press BACK on main screen application quits
        finish();

        //Disable default activity change animation
        overridePendingTransition(0, 0);
    }
}
