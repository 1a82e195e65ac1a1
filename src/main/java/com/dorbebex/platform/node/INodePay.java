/*
 * Payment contract held by a single node: it takes the Activity and a bridge from order info to
 * payment info.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodePay extends ISingletonNode {
    void nodePay(Activity activity, Bridge<HpOrderInfo, HpPaymentInfo> bridge);
}
