/*
 * Identification contract, marked IMultipleNode: identify returns nothing, so any IdentifyInfo can
 * only come back through the bridge given to registerIdentifyCallback.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.IdentifyInfo;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeIdentify extends INode, IMultipleNode {

    void identify(Activity activity);

    void registerIdentifyCallback(Activity activity, Bridge<Null, IdentifyInfo> bridge);
}
