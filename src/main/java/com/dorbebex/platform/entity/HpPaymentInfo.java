/*
 * Extends Result with the payment's platform and channel order ids plus two free-form strings,
 * extra and extendInfo.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * Payment information
 */
public class HpPaymentInfo extends Result {
    private String extra;
    /**
     * platformOrderId and channelOrderId are separate fields; setting one leaves the other
     * untouched, and both start null.
     */
    private String platformOrderId;
    private String channelOrderId;
    /**
     * extendInfo is distinct from extra; each has its own accessor pair.
     */
    private String extendInfo;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }
}
