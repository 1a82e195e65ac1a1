/*
 * Extends Result with one int headset state, which defaults to 0 and is set unchecked.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultHeadsetState extends Result {
    private int headsetState;

    public int getHeadsetState() {
        return headsetState;
    }

    public void setHeadsetState(int headsetState) {
        this.headsetState = headsetState;
    }
}
