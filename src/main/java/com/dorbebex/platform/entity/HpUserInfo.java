/*
 * Platform user data on top of HonorResult: uid, access token, play time, bind states and a string
 * map of extra parameters. Extras are added to through putExtraParams and putExtraParameter and
 * are never replaced wholesale. hasCache is marked @Ignore, and toString(boolean) passes the flag
 * to JsonParser so the caller chooses whether it is rendered.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.Ignore;
import com.dorbebex.common.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台用户信息，由登录接口的 details 填充
 */
public class HpUserInfo extends HonorResult {
    private String uid;
    private String access_token;
    private long playtime;
    private List<BindState> bind_state = new ArrayList<>();
    /**
     * Starts empty, so both put methods work without a null check.
     */
    private ParameterMap<String> extra = new ParameterMap<>();
    @Ignore
    private boolean hasCache;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return access_token;
    }

    public long getPlaytime() {
        return playtime;
    }

    /**
     * The live list, so callers can replace its contents.
     */
    public List<BindState> getBindState() {
        return bind_state;
    }

    public void putExtraParams(ParameterMap<String> params) {
        extra.putAll(params);
    }

    public void putExtraParameter(String key, String value) {
        extra.put(key, value);
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    /**
     * With skipIgnore false the @Ignore fields are rendered too.
     */
    public String toString(boolean skipIgnore) {
        return JsonParser.toJsonString(this, skipIgnore);
    }
}
