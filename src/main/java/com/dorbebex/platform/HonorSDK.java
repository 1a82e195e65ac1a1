/*
 * Each accessor returns a static field of another class (HonorApi, HonorExpand, HonorTool,
 * GameLife or AppLife) and creates nothing; the private constructor blocks instances.
 */
package com.dorbebex.platform;

/**
 * SDK 入口，各部分均为进程内唯一实例
 */
public class HonorSDK {

    private HonorSDK() {
    }

    public static HonorApi api() {
        return HonorApi.api;
    }

    public static HonorExpand expand() {
        return HonorExpand.expand;
    }

    public static HonorTool tool() {
        return HonorTool.tool;
    }

    public static GameLife gameLife() {
        return GameLife.activityLife;
    }

    public static AppLife appLife() {
        return AppLife.appLife;
    }
}
