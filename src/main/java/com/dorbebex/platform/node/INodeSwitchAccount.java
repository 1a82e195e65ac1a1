/*
 * Account-switch contract: registerSwitchAccountListener hands over a bridge yielding ResultLogin,
 * and nodeSwitchAccount returns nothing, so the new login can only come back through that bridge.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeSwitchAccount extends IMultipleNode {
    void registerSwitchAccountListener(Activity activity, Bridge<Null, ResultLogin> bridge);

    void nodeSwitchAccount(Activity activity);
}
