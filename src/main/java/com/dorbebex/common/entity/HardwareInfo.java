/*
 * Mutable hardware description carried as a Result. It holds the device model, CPU instruction-set
 * text, GPU name and version, total and free memory, CPU core count and CPU frequency, each with a
 * plain getter and setter. Callers fill it in field by field and read it back.
 */
package com.dorbebex.common.entity;

/**
 * @describe 硬件信息
 */
public class HardwareInfo extends Result {
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * CPU 支持指令 eg.armeabi
     */
    private String cpu;
    /**
     * GPU型号
     */
    private String gpu;
    /**
     * GPU版本
     */
    private String gpuVersion;
    /**
     * 总内存
     */
    private int totalMemory;
    /**
     * 可用内存
     */
    private int freeMemory;
    /**
     * CPU的核心数
     */
    private int cpuNum;
    /**
     * CPU的频率
     */
    private int cpuFreq;

    public String getGpuVersion() {
        return gpuVersion;
    }

    public void setGpuVersion(String gpuVersion) {
        this.gpuVersion = gpuVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(int totalMemory) {
        this.totalMemory = totalMemory;
    }

    public int getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(int freeMemory) {
        this.freeMemory = freeMemory;
    }

    public int getCpuNum() {
        return cpuNum;
    }

    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public int getCpuFreq() {
        return cpuFreq;
    }

    public void setCpuFreq(int cpuFreq) {
        this.cpuFreq = cpuFreq;
    }

    public String getCpu() {
        return cpu;
    }

    /**
     * Unlike the int setters, setCpu and setGpu return this, so the two can be chained, e.g.
     * info.setCpu(a).setGpu(b); the void setters cannot join such a chain.
     */
    public HardwareInfo setCpu(String cpu) {
        this.cpu = cpu;
        return this;
    }

    public String getGpu() {
        return gpu;
    }

    /**
     * Returns the same instance, matching setCpu, to allow chaining.
     */
    public HardwareInfo setGpu(String gpu) {
        this.gpu = gpu;
        return this;
    }
}
