package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 绑定结果
 */
public class ResultBind extends Result {
}
