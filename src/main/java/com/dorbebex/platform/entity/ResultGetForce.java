/*
 * A Result carrying only the size of a forced update; it defaults to zero.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 强制更新检查结果：0 表示无需更新
 */
public class ResultGetForce extends Result {
    private long totalSize;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
