/*
 * Plain holder for one call, made up of the URL, the method, an optional Body and headers, which
 * HttpClient reads when it builds the outgoing request.
 */
package com.dorbebex.common.net;

/**
 * @describe 网络请求
 */
public class Request {
    private String url;
    /**
     * GET unless set; in the OkHttp path a GET never sends its body.
     */
    private String method = "GET";
    private Body body;
    private boolean async;
    /**
     * Applied after the config headers, so a header of the same name here wins.
     */
    private ParameterMap<String> headers = new ParameterMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public ParameterMap<String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
