/*
 * Generic response wrapper; a result code of zero means success.
 */
package com.tencent.estv.livesdk.httprequest.bean;

public class BaseResp <T>{

    public int result;
    public T data;

    public boolean isSuccessful() {
        return result == 0;
    }
}
