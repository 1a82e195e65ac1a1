/*
 * Battery state filled in by Utils.updateBattery: the level as a percentage of the scale, and
 * whether the battery is charging or full.
 */
package com.dorbebex.common.entity;

/**
 * @describe 电池信息
 */
public class BatteryInfo extends Result {
    /**
     * 电量百分比
     */
    private int level;
    /**
     * 是否在充电
     */
    private boolean charging;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
