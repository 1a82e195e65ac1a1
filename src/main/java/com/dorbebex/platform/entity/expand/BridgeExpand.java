/*
 * Carries a ParamsExpand request and, optionally, a callback for its ResultExpand. The
 * constructors set the inherited fields directly after the parent's empty constructor runs.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.bridge.Bridge;

public class BridgeExpand extends Bridge<ParamsExpand, ResultExpand>
{

	public BridgeExpand(ParamsExpand parameter, Callback<ResultExpand> notifyHandler)
	{
		this.parameter = parameter;
		this.notifyHandler = notifyHandler;
	}

	public BridgeExpand(ParamsExpand parameter)
	{
		this.parameter = parameter;
	}

}
