/*
 * A Result holding a recording's length as a long and its url string, each set separately.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 录音结果：时长和上传后的地址
 */
public class ResultVideoRecord extends Result {
    private long time;
    private String url;

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
