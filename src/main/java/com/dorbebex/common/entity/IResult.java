package com.dorbebex.common.entity;

/**
 * @describe 返回值的接口定义
 */
public interface IResult {
    /**
     * 判断返回值是否为成功
     *
     * @return 是则返回true
     */
    boolean success();

    /**
     * 设置返回值结果
     *
     * @param isSuccess 返回值是否为成功
     */
    void success(boolean isSuccess);
}
