/*
 * Registers one PushNodeImpl with the node registry, with no logger setup.
 */
package com.dorbebex.platform.plugin.push;

import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    public NodeManager() {
    }

    @Override
    public void initNode(INodeRegister nodeRegister) {
        PushNodeImpl impl = new PushNodeImpl();
        nodeRegister.registerNode(impl);
    }
}
