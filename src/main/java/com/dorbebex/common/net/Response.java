/*
 * HttpClient fills this through onResponse with the status, message, length, type and a Body still
 * open on the connection. success is true only for 2xx codes, and onResponse calls parseBody only
 * then, which gives subclasses their hook. When the request throws, doSyncRequest sets success to
 * false and stores the throwable instead.
 */
package com.dorbebex.common.net;

import com.dorbebex.common.entity.IResult;
import com.dorbebex.common.utils.Utils;

/**
 * @describe 网络响应。HTTP 2xx 时由客户端调用 parseBody，子类按需解析
 */
public class Response implements IResult {
    private int responseCode;
    private boolean success;
    protected String message;
    /**
     * Set only when the request threw; getErrorMsg then appends its stack trace.
     */
    private Throwable throwable;
    private Body body;
    /**
     * As reported by the transport, so -1 when unknown, unlike Body.getContentLength, which counts
     * the bytes.
     */
    private long contentLength;
    private String contentType;

    /**
     * Keeps the body open, so the caller can still stream it; close() releases it.
     */
    protected void parseBody(Body body) {
        this.body = body;
    }

    void onResponse(int responseCode, String message, long contentLength, String contentType, Body body) {
        this.responseCode = responseCode;
        this.message = message;
        this.contentLength = contentLength;
        this.contentType = contentType;
        // Stored before the success check, so close() also releases error bodies.
        this.body = body;
        // For example, 204 counts as success, while 304 and 404 do not.
        this.success = responseCode >= 200 && responseCode < 300;
        if (success) {
            parseBody(body);
        }
    }

    public Body body() {
        return body;
    }

    @Override
    public boolean success() {
        return success;
    }

    @Override
    public void success(boolean isSuccess) {
        this.success = isSuccess;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Response code, message and, after a failure that threw, its stack trace.
     */
    public String getErrorMsg() {
        // Code 404 with message Not Found gives two lines, responseCode:404 and message:Not Found.
        String error = "responseCode:" + responseCode + "\nmessage:" + message;
        if (throwable != null) {
            error += "\n" + Utils.getStackTrace(throwable);
        }
        return error;
    }

    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
