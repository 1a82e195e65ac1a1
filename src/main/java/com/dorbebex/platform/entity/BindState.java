/*
 * Holds one account's link state to a third-party platform: platform takes one of the PLATFORM_
 * names and bindState one of the STATE_ values.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

public class BindState implements IJsonParse {
    public static final String PLATFORM_FACEBOOK="facebook";
    public static final String PLATFORM_GOOGLE="google";

    /**
     * The setter accepts any int; only 1 and 0 have names here.
     */
    public static final int STATE_BIND=1;
    public static final int STATE_UNBIND=0;


    public String platform;
    public int bindState;
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

}
