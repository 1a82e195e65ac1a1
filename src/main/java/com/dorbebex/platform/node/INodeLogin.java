/*
 * Login contract for a single node, as ISingletonNode: it gets the Activity, a newGame flag and a
 * bridge from HpUserInfo to ResultLogin.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeLogin extends ISingletonNode {
    void nodeLogin(Activity activity, boolean newGame, Bridge<HpUserInfo, ResultLogin> bridge);
}
