/*
 * Generic serializable callback that delivers a finished result of type T.
 */
package com.dorbebex.common.callback;

import java.io.Serializable;

/**
 * Response回调处理接口
 */
public interface Callback<T> extends Serializable {

    void onFinish(T t);

}
