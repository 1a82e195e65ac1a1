/*
 * Declares how a result goes back to a caller and whether a caller is waiting for it.
 */
package com.dorbebex.platform.entity.bridge;

import com.dorbebex.common.entity.Result;

public interface IBridgeNotify<T extends Result>
{
	/**
	 * 通知返回值
	 * @param result
	 */
	public void notifyResult(T result);
	
	/**
	 * 需要通知
	 * @return
	 */
	public boolean needNotify();
}
