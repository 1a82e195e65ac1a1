package com.dorbebex.common.net;

import com.dorbebex.common.parser.GenericParser;

/**
 * @describe 网络请求回调，泛型决定返回的Response类型
 */
public abstract class ResponseHandler<T extends Response> {

    /**
     * Builds the response from the handler's generic argument, which needs a no-argument
     * constructor.
     */
    @SuppressWarnings("unchecked")
    public T getResponseObject() {
        try {
            return (T) GenericParser.getClassGeneric(getClass()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on the request thread.
     */
    public abstract void onFinish(T response);
}
