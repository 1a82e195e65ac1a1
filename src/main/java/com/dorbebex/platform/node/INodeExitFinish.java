/*
 * IMultipleNode hook handed the exiting activity in onExitFinish; it returns nothing.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * 执行顺序 非顺序可随意插入
 */
public interface INodeExitFinish extends IMultipleNode {
    void onExitFinish(Activity activity);
}
