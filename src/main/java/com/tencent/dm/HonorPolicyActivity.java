/*
 * Declares an activity that inherits all behaviour from MSDKPolicyActivity and adds nothing.
 */
package com.tencent.dm;

import com.tencent.gcloud.msdk.core.policy.MSDKPolicyActivity;

public class HonorPolicyActivity extends MSDKPolicyActivity {

}
