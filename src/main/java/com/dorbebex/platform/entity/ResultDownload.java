/*
 * Download progress as a Result: total and current size as longs, both zero until set, and written
 * only through setters.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 下载进度
 */
public class ResultDownload extends Result {
    private long totalSize;
    private long currentSize;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
