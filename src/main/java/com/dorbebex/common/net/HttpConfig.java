/*
 * Mutable settings that HttpClient reads on each request. okHttpRequest passes the timeouts as
 * milliseconds, applies followRedirect, and adds every header here before the request's own
 * headers; isUseOkHttp picks the transport. Changes affect later requests of every client that
 * holds this object.
 */
package com.dorbebex.common.net;

/**
 * @describe 网络配置
 */
public class HttpConfig {
    /**
     * Defaults to 0, which OkHttp treats as no timeout.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean followRedirect;
    private boolean useCache;
    /**
     * False by default, so HttpURLConnection is used unless this is set.
     */
    private boolean useOkHttp;
    private IParamsEncode paramsEncode;
    /**
     * Has no setter here, so it keeps the form-encoding default.
     */
    private String contentType = "application/x-www-form-urlencoded";
    /**
     * Shared mutable map: addHeader and callers of getHeaders change the same instance.
     */
    private ParameterMap<String> headers = new ParameterMap<>();
    private ParameterMap<String> baseParams = new ParameterMap<>();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isFollowRedirect() {
        return followRedirect;
    }

    public void setFollowRedirect(boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseOkHttp() {
        return useOkHttp;
    }

    public void setUseOkHttp(boolean useOkHttp) {
        this.useOkHttp = useOkHttp;
    }

    public IParamsEncode getParamsEncode() {
        return paramsEncode;
    }

    public void setParamsEncode(IParamsEncode paramsEncode) {
        this.paramsEncode = paramsEncode;
    }

    public String getContentType() {
        return contentType;
    }

    public ParameterMap<String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Sent with every POST that the client builds.
     */
    public ParameterMap<String> getBaseParams() {
        return baseParams;
    }
}
