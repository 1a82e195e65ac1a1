/*
 * Holds the test channel's endpoint URLs and its pkId and secret. The URLs are built once at class
 * load from HpConfig's "test_channel_host"; init fills the singleton from an asset file, and
 * THttpUtils and TParamsEncode read pkId and secret through getConfig, so init must run before the
 * client is built.
 */
package com.dorbebex.platform.plugin.test;

import android.content.Context;

import com.dorbebex.platform.HpConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class TConfig {

    /**
     * Read once when the class loads, so HpConfig must be ready by then, and a later host change
     * never reaches the URLs below.
     */
    private static String DEFAULT_HOST = HpConfig.getConfig().getStringValue("test_channel_host");

    public static final String SDK_VERSION_CODE = "1.0.0";

    public static final String GAME_VERSION_CODE = "1";

    public static final String AD_CHANNEL = "0";

    public final static String ACTIVE = DEFAULT_HOST + "/eve/active";

    public final static String LOGIN_ACCOUNT = DEFAULT_HOST + "/auth/login_account";

    public final static String UPDATE_ROLE = DEFAULT_HOST + "/server/update_role";

    public final static String PAY_ORDER = DEFAULT_HOST + "/payment/require";

    public final static String PAY_ORDER_NOTIFY =
        DEFAULT_HOST + "/payment/callback/pkid/%s/paychannel/%s";

    private static TConfig config = new TConfig();

    private String pkId;

    public String getPkId() {
        return pkId;
    }

    public String getSecret() {
        return secret;
    }

    private String secret;

    private TConfig() {
    }

    public static TConfig init(Context context) {
        try {
            // If the asset cannot be opened, the IOException is printed and pkId and secret stay
            // null.
            InputStream inputStream = context.getAssets().open("test_channel_config.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String lineText;
            while ((lineText = br.readLine()) != null) {
                lineText = lineText.trim();
                // Splits on every colon, so only lines with exactly one colon count: "test_secret:
                // abc" yields "abc", while a value containing a colon gives three parts and is
                // skipped. A repeated key overwrites the earlier value.
                String[] values = lineText.split(":");
                if (values.length == 2) {
                    if (values[0].trim().equals("test_pkId")) {
                        config.pkId = values[1].trim();
                    } else if (values[0].trim().equals("test_secret")) {
                        config.secret = values[1].trim();
                    }
                }
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    public static TConfig getConfig() {
        return config;
    }

}
