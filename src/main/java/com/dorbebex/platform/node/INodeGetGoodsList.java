/*
 * Contract, marked INode and ISingletonNode, whose getGoodsList works on the given activity
 * through a bridge typed HpGoodsList on both sides.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeGetGoodsList extends INode, ISingletonNode {
    void getGoodsList(Activity activity, Bridge<HpGoodsList, HpGoodsList> bridge);
}
