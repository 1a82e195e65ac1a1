/*
 * Builds request URLs by joining a host onto a fixed path suffix, with one shared instance per
 * endpoint. Each instance uses its own host when one is set, and otherwise the class-wide default.
 * That default is read at every url() call, so changing it moves every endpoint that has no host
 * of its own. setEveHost updates the default and the EVE_SERVER host together, and URLs built
 * before that call keep the earlier default.
 */
package com.dorbebex.platform.data;

import android.text.TextUtils;

import com.dorbebex.platform.HpConfig;

public class HpURL {
    /**
     * Not final: setEveHost replaces it at run time.
     */
    private static String DEFAULT_HOST = "https://api.example";

    public static HpURL EVE_SERVER = new HpURL("/eve/index");
    public static HpURL SERVER_LIST = new HpURL("/server/list");
    public static HpURL GOODS_LIST = new HpURL("/payment/product");
    public static HpURL NOTICE_LIST = new HpURL("/notice/list");
    public static HpURL AUTH_LOGIN = new HpURL("/auth/login_oauth");
    public static HpURL PAY_ORDER = new HpURL("/payment/require");
    public static HpURL UPDATE_ROLE = new HpURL("/server/update_role");
    public static HpURL TRANSLATE = new HpURL("/service/translate");
    public static HpURL REPORT_LOG = new HpURL("/monitor/log");
    public static HpURL GAME_STEP = new HpURL("/monitor/step");
    public static HpURL GAME_NODE = new HpURL("/monitor/node");
    public static HpURL START_UP = new HpURL("/monitor/start_up");


    /**
     * url() does not fill the %s in these two, so it comes back literally.
     */
    public static HpURL USER_AGREEMENT = new HpURL("/view/terms/pkid/%s");
    public static HpURL PRIVACY_AGREEMENT = new HpURL("/view/privacy/pkid/%s");

    public static HpURL AB_TEST = new HpURL("/service/abtest");

    public static HpURL PAY_CALLBACK = new HpURL("/payment/callback/pkid/%s") {
        @Override
        public String url() {
            // fill the pkid placeholder with the configured package id
            return String.format(super.url(), HpConfig.getConfig().getPkId());
        }
    };

    private String mSuffix;
    private String mHost;

    public HpURL(String suffix) {
        mSuffix = suffix;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String url() {
        if (!TextUtils.isEmpty(mHost)) {
            return mHost + mSuffix;
        }
        return DEFAULT_HOST + mSuffix;
    }

    public static void setEveHost(String host) {
        EVE_SERVER.setHost(host);
        DEFAULT_HOST = host;
    }
}
