/*
 * A Result for the dynamic update check, holding the resource path and the total download size;
 * they start as null and zero.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 动态更新检查结果：资源目录和待下载大小
 */
public class ResultGetDynamic extends Result {
    private String dynamicResPath;
    private long totalSize;

    public void setDynamicResPath(String dynamicResPath) {
        this.dynamicResPath = dynamicResPath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
