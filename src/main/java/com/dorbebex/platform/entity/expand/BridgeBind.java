/*
 * Bind bridge with no parameter; it only passes a ResultBind to the given callback.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.bridge.Bridge;

public class BridgeBind extends Bridge<Null, ResultBind>
{

	public BridgeBind(Callback<ResultBind> callback)
	{
		super(callback);
	}

}
