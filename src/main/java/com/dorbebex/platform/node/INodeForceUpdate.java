/*
 * Force-update contract, marked ISingletonNode: getForceUpdate answers with a ResultGetForce and
 * downForceUpdate with a ResultDownload, both through callbacks rather than return values.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeForceUpdate extends ISingletonNode {
    void getForceUpdate(Activity activity, Callback<ResultGetForce> callback);

    void downForceUpdate(Activity activity, Callback<ResultDownload> callback);
}
