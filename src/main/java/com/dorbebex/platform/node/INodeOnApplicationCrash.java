/*
 * IMultipleNode crash hook returning a String for a Context rather than an Activity.
 */
package com.dorbebex.platform.node;

import android.content.Context;

import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeOnApplicationCrash extends IMultipleNode {
    String onApplicationCrash(Context context);
}
