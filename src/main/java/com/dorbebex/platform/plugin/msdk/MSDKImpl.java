/*
 * Node that succeeds its init at once, handles exit by finishing the activity, and declares which
 * platform APIs it supports. nodeSupportApi rejects LOGOUT, EXIT, BIND and UNBIND and accepts
 * every other Api value, so callers should check support before routing a call here.
 */
package com.dorbebex.platform.plugin.msdk;

import android.app.Activity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeInit;

public class MSDKImpl implements INodeApiSupport, INodeExit, INodeInit {

    public MSDKImpl() {

    }

    @Override
    public void nodeExit(Activity activity, Bridge<Null, Result> resultBridge) {
        // Finishes the activity without notifying resultBridge.
        activity.finish();
    }

    @Override
    public void nodeInit(final Activity activity, Bridge<HpConfig, ResultInit> resultBridge) {
        // No setup is performed; a successful ResultInit is sent back to the bridge synchronously.
        ResultInit resultInit = new ResultInit();
        resultInit.success(true);
        resultBridge.notifyResult(resultInit);
    }

    @Override
    public boolean nodeSupportApi(Api api) {
        if (api == Api.LOGOUT) {
            return false;
        }
        if (api == Api.EXIT) {
            return false;
        }
        if (api == Api.BIND || api == Api.UNBIND) {
            return false;
        }
        // Any API value not rejected above counts as supported.
        return true;
    }
}
