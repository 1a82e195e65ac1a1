// Stand-in for MSDK's policy screen (maker's sign-in SDK, not rebuilt): shows the policy text
// passed in the intent extra "policy_content", or an empty screen.
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MSDKPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("policy_content"));
        setContentView(text);
    }
}
