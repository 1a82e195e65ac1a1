/*
 * IMultipleNode hook given the activity and the ResultInit in onInitFinish; it returns nothing.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * 执行顺序 非顺序可随意插入
 */
public interface INodeInitFinish extends IMultipleNode {
    void onInitFinish(Activity activity, ResultInit resultInit);
}
