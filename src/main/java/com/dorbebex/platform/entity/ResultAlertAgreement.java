/*
 * Carries the agreement dialog's single boolean answer as a Result; it stays false until
 * setAccept(true) is called.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 隐私协议弹框结果
 */
public class ResultAlertAgreement extends Result {
    private boolean accept;

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }
}
