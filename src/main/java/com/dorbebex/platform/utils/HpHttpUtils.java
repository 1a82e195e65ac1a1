/*
 * Holds one shared DefaultHttpClient for the platform. init must run before requests: it stores
 * the application context, switches the client to OkHttp, sets HpParamsEncode, fills the base
 * parameters with app ids from HpConfig and device details from Utils, and sets a form-encoded
 * Content-Type header.
 */
package com.dorbebex.platform.utils;

import android.content.Context;
import android.os.Build;

import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.impl.HpParamsEncode;

public class HpHttpUtils {

    private static Context mContext;
    private static DefaultHttpClient mClient = new DefaultHttpClient();

    public static DefaultHttpClient getHttpClient() {
        return mClient;
    }

    public static void init(Context context) {
        // Stored first because configBaseParams reads device details through mContext; the static
        // field keeps the application context, not the caller's.
        mContext = context.getApplicationContext();

        HttpConfig config = mClient.getConfig();
        config.setUseOkHttp(true);
        config.setParamsEncode(new HpParamsEncode());

        // Fills the config's own ParameterMap in place; the returned map is the same object and is
        // ignored here.
        configBaseParams(config.getBaseParams());

        config.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
    }

    private static ParameterMap configBaseParams(ParameterMap base) {
        HpConfig config = HpConfig.getConfig();

        base.put("pkid", config.getPkId());
        base.put("adid", config.getAdId());
        base.put("avc", config.getGameVersionCode());
        base.put("svc", HpConfig.SDK_VERSION_CODE);

        base.put("dn", Utils.getDeviceID(mContext));
        base.put("imei", Utils.getIMEI(mContext));
        base.put("imsi", Utils.getIMSI(mContext));
        base.put("country", Utils.getCountry(mContext));
        base.put("android_id", Utils.getAndroidId(mContext));

        base.put("os", "android");
        base.put("ovc", Build.VERSION.RELEASE);
        base.put("model", Utils.getModel());
        base.put("brand", Utils.getManufacturer());

        return base;
    }
}
