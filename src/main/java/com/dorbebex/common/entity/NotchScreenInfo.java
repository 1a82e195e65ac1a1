/*
 * Result carrying a notch's width and height. The accessors are named getNotchWidth and
 * getNotchHeight, while the fields are plain width and height.
 */
package com.dorbebex.common.entity;

/**
 * @describe 刘海屏信息
 */
public class NotchScreenInfo extends Result {
    /**
     * 宽
     */
    private int width;
    /**
     * 高
     */
    private int height;

    public int getNotchWidth() {
        return width;
    }

    public void setNotchWidth(int width) {
        this.width = width;
    }

    public int getNotchHeight() {
        return height;
    }

    public void setNotchHeight(int height) {
        this.height = height;
    }
}
