package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * Every plugin may init; only the channel node's bridge carries the caller's callback.
 */
public interface INodeInit extends IMultipleNode {
    void nodeInit(Activity activity, Bridge<HpConfig, ResultInit> bridge);
}
