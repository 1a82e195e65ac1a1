/*
 * A Result that carries application details, set one field at a time: app id and name, device id,
 * and two separate version strings, version and release, with setters only.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 应用信息
 */
public class AppInfo extends Result {
    private String appId;
    private String appName;
    private String deviceId;
    private String version;
    private String release;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRelease(String release) {
        this.release = release;
    }
}
