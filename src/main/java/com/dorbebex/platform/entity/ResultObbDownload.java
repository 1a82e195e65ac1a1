/*
 * Holds the status of a download: a state string from the STATE_ constants, the total and current
 * sizes, and a flag for whether the state changed. All four fields are plain values set
 * independently. Nothing here checks that state is one of the constants or that currentSize stays
 * within totalSize.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

public class ResultObbDownload implements IJsonParse {

    /**
     * States while the work is still under way.
     */
    public static final String STATE_IDLE = "state_idle";
    public static final String STATE_FETCHING_URL = "state_fetching_url";
    public static final String STATE_CONNECTING = "state_connecting";
    public static final String STATE_DOWNLOADING = "state_downloading";

    /**
     * Failure states, each naming its cause.
     */
    public static final String STATE_FAILED_FETCHING_URL = "state_failed_fetching_url";
    public static final String STATE_FAILED_UNLICENSED = "state_failed_unlicensed";
    public static final String STATE_FAILED_CANCELED = "state_failed_cancelled";
    public static final String STATE_FAILED_SDCARD_FULL = "state_failed_sdcard_full";

    /**
     * Paused states, each naming why the transfer stopped.
     */
    public static final String STATE_PAUSED_BY_REQUEST = "state_paused_by_request";
    public static final String STATE_PAUSED_ROAMING = "state_paused_roaming";
    public static final String STATE_PAUSED_SDCARD_UNAVAILABLE = "state_paused_sdcard_unavailable";
    public static final String STATE_PAUSED_NETWORK_SETUP_FAILURE = "state_paused_network_setup_failure";
    public static final String STATE_PAUSED_NETWORK_UNAVAILABLE = "state_paused_network_unavailable";

    /**
     * Pauses tied to Wi-Fi or cellular access.
     */
    public static final String STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = "state_paused_wifi_disabled_need_cellular_permission";
    public static final String STATE_PAUSED_WIFI_DISABLED = "state_paused_wifi_disabled";
    public static final String STATE_PAUSED_NEED_WIFI = "state_paused_wifi_unavailable";
    public static final String STATE_PAUSED_NEED_CELLULAR_PERMISSION = "STATE_PAUSED_NEED_CELLULAR_PERMISSION";

    public static final String STATE_COMPLETED = "state_completed";
    public static final String STATE_UNKNOWN = "state_unknown";

    private String state;
    /**
     * The sizes are independent; a caller computing progress, e.g. 50 of 200 giving 25%, must
     * guard against a totalSize of 0.
     */
    private long totalSize;
    private long currentSize;
    /**
     * Kept apart from state: setState leaves it unchanged, so whoever updates state must also set
     * this flag.
     */
    private boolean stateChanged;

    public boolean isStateChanged() {
        return stateChanged;
    }

    public void setStateChanged(boolean stateChanged) {
        this.stateChanged = stateChanged;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
