/*
 * Contract, marked ISingletonNode, whose alertAgreement prompts on the given activity and delivers
 * a ResultAlertAgreement through the bridge.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultAlertAgreement;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeAgreement extends ISingletonNode {
    void alertAgreement(Activity activity, Bridge<Null, ResultAlertAgreement> bridge);
}
