/*
 * Lazily builds one shared HTTP client for the test channel, sending form-encoded bodies signed by
 * TParamsEncode with a fixed set of base params. Those params are read once, when the client is
 * first built, so TConfig.init and init(context) must both run before the first getHttpClient
 * call.
 */
package com.dorbebex.platform.plugin.test;

import android.content.Context;

import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.Utils;

class THttpUtils {

    private static Context mContext;

    public static void init(Context context) {
        // The application context keeps the static field from holding the activity passed in.
        mContext = context.getApplicationContext();
    }

    private static DefaultHttpClient mClient;

    public static DefaultHttpClient getHttpClient() {
        if (mClient == null) {
            HttpConfig config = DefaultHttpClient.getDefault();
            config(config);
            mClient = new DefaultHttpClient(config);
        }
        return mClient;
    }

    private static void config(HttpConfig config) {
        config.setParamsEncode(new TParamsEncode());
        config.setUseOkHttp(true);
        ParameterMap baseParams = config.getBaseParams();
        configBaseParams(baseParams);
        config.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
    }

    private static ParameterMap configBaseParams(ParameterMap baseParams) {
        // Values are captured here once; later changes to TConfig do not reach the cached client.
        baseParams.put("pkid", TConfig.getConfig().getPkId());
        baseParams.put("avc", TConfig.GAME_VERSION_CODE);
        baseParams.put("svc", TConfig.SDK_VERSION_CODE);
        baseParams.put("dn", Utils.getDeviceID(mContext));
        baseParams.put("adchannel", TConfig.AD_CHANNEL);
        return baseParams;
    }
}
