/*
 * Extends Result with two flags that report whether the HTTP exchange and the server-side logic
 * each succeeded.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * Honor Result object, contains httpSuccess status field and logicSuccess status field.
 */
public class HonorResult extends Result {
    /**
     * Both default to false and are set independently; nothing here keeps logicSuccess false when
     * httpSuccess is false.
     */
    protected boolean logicSuccess;
    protected boolean httpSuccess;

    public boolean isLogicSuccess() {
        return logicSuccess;
    }

    public void setLogicSuccess(boolean logicSuccess) {
        this.logicSuccess = logicSuccess;
    }

    public boolean isHttpSuccess() {
        return httpSuccess;
    }

    public void setHttpSuccess(boolean httpSuccess) {
        this.httpSuccess = httpSuccess;
    }
}
