/*
 * Video recording contract: nodeStartRecordVideo takes a name, bitrate and maxDuration and returns
 * nothing, while nodeStopRecordVideo delivers a ResultVideoRecord and nodePlayRecordVideo a plain
 * Result by callback.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.ResultVideoRecord;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeVideoRecord extends ISingletonNode {
    void nodeStartRecordVideo(Activity activity, String name, int bitrate, long maxDuration);

    void nodeStopRecordVideo(Activity activity, Callback<ResultVideoRecord> callback);

    void nodePlayRecordVideo(Activity activity, String path, Callback<com.dorbebex.common.entity.Result> callback);
}
