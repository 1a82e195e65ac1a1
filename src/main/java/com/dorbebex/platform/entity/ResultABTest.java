/*
 * Holds one int under the field result, read and written as getPlan and setPlan.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

public class ResultABTest implements IJsonParse {


    private int result;

    public int getPlan() {
        return result;
    }

    public void setPlan(int result) {
        this.result = result;
    }
}
