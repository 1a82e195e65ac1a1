/*
 * Contract, marked INode and ISingletonNode, whose getExtendsInfo returns a string built for a
 * given activity and order.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeCreateOrder extends INode, ISingletonNode {
    String getExtendsInfo(Activity activity, HpOrderInfo orderInfo);
}
