/*
 * Shaped like the bind bridge: it takes no parameter and passes a ResultBind to the callback.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.bridge.Bridge;

public class BridgeUnbind extends Bridge<Null, ResultBind>
{

    public BridgeUnbind(Callback<ResultBind> callback)
    {
        super(callback);
    }

}
