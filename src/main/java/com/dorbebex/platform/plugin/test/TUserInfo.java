/*
 * The test channel's login user as a Result, with uid, nickname and access token read through
 * getters.
 */
package com.dorbebex.platform.plugin.test;

import com.dorbebex.common.entity.Result;

/**
 * 测试渠道登录返回的用户
 */
public class TUserInfo extends Result {
    /**
     * Filled only by the overridden setCode, so it stays null until that runs.
     */
    String code;
    private String uid;
    private String nickname;
    private String access_token;

    /**
     * Also kept in the package field that ChannelTestImpl reads.
     */
    @Override
    public void setCode(String code) {
        super.setCode(code);
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccessToken() {
        return access_token;
    }
}
