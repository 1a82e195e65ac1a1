package com.dorbebex.common.net;

/**
 * @describe 重写http协议中请求参数的编码方式
 */
public interface IParamsEncode {
    /**
     * 编码方式
     *
     * @param params     公共参数
     * @param mainParams 请求参数
     * @return 格式化后的 params
     */
    byte[] encode(ParameterMap params, ParameterMap mainParams);

    /**
     * 当该编码方式建议使用的Content-Type
     *
     * @return 推荐的Content-Type
     */
    String getContentType();
}
