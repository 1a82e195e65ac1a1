/*
 * Exit handler contract: it receives the current Activity and a bridge typed with Null input and a
 * plain Result answer.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IReplaceNode;

/**
 * The last registered node handles exit.
 */
public interface INodeExit extends IReplaceNode {
    void nodeExit(Activity activity, Bridge<Null, Result> bridge);
}
