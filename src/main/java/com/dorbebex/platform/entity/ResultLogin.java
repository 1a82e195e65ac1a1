/*
 * Extends Result with a login's uid, nickname and access token, a map of extra string parameters,
 * a cache flag and a list of BindState entries. The extra map and the bind list start empty and
 * have no setters, so they are filled in place.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * User login info.
 * <p>用户登录信息</p>
 */
public class ResultLogin extends Result {
    private String uid;
    private String nickname;
    private String token;
    @Ignore
    private boolean hasCache;

    private ParameterMap<String> extra = new ParameterMap<String>();
    @Ignore
    private List<BindState> bindStates=new ArrayList<>();

    public boolean isHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public List<BindState> getBindStates() {
        return bindStates;
    }


    /**
     * Add more parameters, custom the login parameters
     */
    public ResultLogin putExtraParams(ParameterMap<String> params) {
        // Returns this so calls can be chained, e.g. r.putExtraParams(a).putExtraParameter("k",
        // "v").
        extra.putAll(params);
        return this;
    }

    /**
     * Add more parameter, custom the login parameter
     */
    public ResultLogin putExtraParameter(String key, String value) {
        extra.put(key, value);
        return this;
    }

    /**
     * Reads straight from the extra map, which is never null.
     */
    public String getExtraParameter(String key) {
        return extra.get(key);
    }

    public ParameterMap<String> getExtraParams() {
        return extra;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Accessor names differ from the fields: getAccessToken reads token and setNickName writes
     * nickname.
     */
    public String getAccessToken() {
        return token;
    }

    public void setAccessToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }
}
