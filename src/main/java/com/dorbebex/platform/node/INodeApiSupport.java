package com.dorbebex.platform.node;

import com.dorbebex.platform.node.flag.IReplaceNode;

/**
 * The last registered node answers which Api the channel supports.
 */
public interface INodeApiSupport extends IReplaceNode {
    boolean nodeSupportApi(Api api);
}
