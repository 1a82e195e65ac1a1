/*
 * Holds an optional input parameter and an optional result callback together in one object.
 * notifyResult passes a result on only when a callback was given, and hasParameter tells whether a
 * parameter is set.
 */
package com.dorbebex.platform.entity.bridge;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;

public class Bridge<T, D extends Result> implements IBridgeNotify<D>, IBridgeParameter<T>
{
	protected Callback<D> notifyHandler;
	protected T parameter;
	
	public Bridge()
	{}
	
	public Bridge(T parameter)
	{
		this.parameter = parameter;
	}
	
	public Bridge(Callback<D> notifyHandler)
	{
		this.notifyHandler = notifyHandler;
	}
	
	public Bridge(T parameter, Callback<D> notifyHandler)
	{
		this.parameter = parameter;
		this.notifyHandler = notifyHandler;
	}

	@Override
	public void notifyResult(D result)
	{
		// When there is no callback the result is dropped, so a bridge built without one ignores
		// results.
		if (needNotify())
		{
			notifyHandler.onFinish(result);
		}
	}
	
	@Override
	public boolean needNotify()
	{
		return notifyHandler != null;
	}

	@Override
	public T getParameter()
	{
		return parameter;
	}
	
	@Override
	public boolean hasParameter()
	{
		return parameter != null;
	}
}
