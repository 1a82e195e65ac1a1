/*
 * Extends Result with one int identify value, which defaults to 0 and is stored unchecked.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.IJsonParse;

public class IdentifyInfo extends Result implements IJsonParse{
    private int identify;

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }
}
