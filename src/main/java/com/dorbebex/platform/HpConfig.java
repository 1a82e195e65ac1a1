/*
 * Holds SDK configuration as one shared instance: a string map handed over by init, a derived map
 * of custom parameters whose keys carry the "honor_custom_" prefix, plus host, secret, package id,
 * ad id and game version set through their own setters. Typed getters read the map and fall back
 * to fixed defaults when a key is missing or doesn't parse.
 */
package com.dorbebex.platform;

import com.dorbebex.platform.data.HpURL;

import java.util.HashMap;
import java.util.Map;

public class HpConfig {
    public static final String K_LOG_DEBUG = "honor_log_debug";
    /**
     * init stores the caller's map itself, so later putParameter or putParams writes go into that
     * map and getAllParams hands it back.
     */
    private HashMap<String, String> configs = new HashMap<>();
    /**
     * Built only by init; putParameter and putParams don't refresh it.
     */
    private HashMap<String, String> customs = new HashMap<>();
    private String host;
    private String pkId;
    private String adId;
    public static final String SDK_VERSION_CODE = "1.0.0";
    private static HpConfig config = new HpConfig();
    private String secrete;

    private HpConfig() {
    }

    public String getPaybackUrl() {
        return HpURL.PAY_CALLBACK.url();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSecrete() {
        return secrete;
    }

    public void setSecrete(String secrete) {
        this.secrete = secrete;
    }

    public static HpConfig getConfig() {
        return config;
    }

    static final String PREFIX_CUSTOM_PARAMETER = "honor_custom_";

    void init(HashMap<String, String> cfgs) {
        this.configs = cfgs;
        customs.clear();
        for (String key : cfgs.keySet()) {
            if (key.startsWith(PREFIX_CUSTOM_PARAMETER)) {
                // For example "honor_custom_channel" to "gp" adds "channel" to "gp" here, while
                // the prefixed key also stays in configs.
                customs.put(key.substring(PREFIX_CUSTOM_PARAMETER.length()), cfgs.get(key));
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPkId() {
        return pkId;
    }

    public void loadCustomParams(Map<String, String> params) {
        // Copies the prefix-stripped customs into the caller's map, overwriting any entries with
        // the same keys.
        params.putAll(customs);
    }

    public HashMap<String, String> getAllParams() {
        return configs;
    }

    public void putParams(Map<String, String> params) {
        configs.putAll(params);
    }

    public void putParameter(String k, String v) {
        configs.put(k, v);
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getStringValue(String key) {
        String value = configs.get(key);
        if (value == null) return "";
        return value;
    }

    public int getIntValue(String key) {
        // A missing or unparsable value gives -1, for example for "12a", so it can't be told apart
        // from a stored "-1".
        String value = configs.get(key);
        if (value == null) return -1;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getIntValue(String key, int def) {
        // Same as above but falls back to def for missing or unparsable values.
        String value = configs.get(key);
        if (value == null) return def;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public boolean getBooleanValue(String key) {
        String value = configs.get(key);
        if (value == null) return false;
        // Only "true" in any letter case yields true; every other string gives false.
        return Boolean.parseBoolean(value);
    }


    private String gameVersionCode;

    public String getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }
}
