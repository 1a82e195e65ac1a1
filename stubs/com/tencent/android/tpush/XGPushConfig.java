// Stand-in for XGPush's configuration (maker's push service, not rebuilt): keeps the setting.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static boolean pullUpOtherApp = true;

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        pullUpOtherApp = enable;
    }
}
