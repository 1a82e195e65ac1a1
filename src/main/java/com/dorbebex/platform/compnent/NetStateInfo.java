/*
 * Carries the network state as a Result: a boolean for whether a connection exists and an int
 * network type, each written only through its setter.
 */
package com.dorbebex.platform.compnent;

import com.dorbebex.common.entity.Result;

/**
 * 网络状态：是否连接和网络类型（见 Utils.getNetworkState）
 */
public class NetStateInfo extends Result {
    private boolean networkConnect;
    private int networkType;

    public void setNetworkConnect(boolean networkConnect) {
        this.networkConnect = networkConnect;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
