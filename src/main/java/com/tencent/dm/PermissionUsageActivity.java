/*
 * Shows a permission usage layout and finishes with RESULT_OK when its accept view is tapped,
 * returning control to the caller's onActivityResult.
 */
package com.tencent.dm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorbebex.common.parser.IdParser;

public class PermissionUsageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the layout id and the accept view id are passed through parser.id before use.
        IdParser parser = new IdParser(this, com.dorbebex.platform.plugin.msdk.R.class);
        setContentView(parser.id(com.dorbebex.platform.plugin.msdk.R.layout.honor_sdk_permission_usage));
        findViewById(parser.id(com.dorbebex.platform.plugin.msdk.R.id.honor_sdk_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
    /**
     * Without a super call, back does nothing, so the accept view is the only path in this class
     * that finishes the screen.
     */
    @Override
    public void onBackPressed() {
        // Back key is ignored
    }
}
