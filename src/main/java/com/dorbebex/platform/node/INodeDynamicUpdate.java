/*
 * Dynamic-update contract with three calls: getDynamicUpdate answers a query for a version with a
 * ResultGetDynamic, downDynamicUpdate reports a ResultDownload, both by callback, and
 * repairDynamicUpdate returns nothing.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeDynamicUpdate extends ISingletonNode {
    void getDynamicUpdate(Activity activity, String version, Callback<ResultGetDynamic> callback);

    void repairDynamicUpdate(Activity activity);

    void downDynamicUpdate(Activity activity, Callback<ResultDownload> callback);
}
