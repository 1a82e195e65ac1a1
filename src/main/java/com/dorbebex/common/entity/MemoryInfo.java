/*
 * Result carrying available and total memory as ints. The explicit no-arg constructor leaves both
 * fields at zero until the setters run.
 */
package com.dorbebex.common.entity;

/**
 * @describe 内存信息
 */
public class MemoryInfo extends Result {
    /**
     * 可用内存
     */
    private int availMem;
    /**
     * 总内存
     */
    private int totalMem;

    public MemoryInfo() {
    }

    public int getAvailMem() {
        return availMem;
    }

    public void setAvailMem(int availMem) {
        this.availMem = availMem;
    }

    public int getTotalMem() {
        return totalMem;
    }

    public void setTotalMem(int totalMem) {
        this.totalMem = totalMem;
    }


}
