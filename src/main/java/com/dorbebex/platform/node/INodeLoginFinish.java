/*
 * IMultipleNode hook given the activity and the HpUserInfo in onLoginFinish; it returns nothing.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * 执行顺序 非顺序可随意插入
 */
public interface INodeLoginFinish extends IMultipleNode {
    void onLoginFinish(Activity activity, HpUserInfo userInfo);
}
