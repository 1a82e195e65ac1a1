package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * Receives bind, tutorial and expand bridges; each node checks the bridge type it handles.
 */
public interface INodeExpand extends IMultipleNode {
    void nodeExpand(Activity activity, Bridge bridge);
}
