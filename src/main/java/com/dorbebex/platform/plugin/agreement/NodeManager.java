/*
 * Plugin entry that registers one new AgreementImpl node, using the registerNode form that takes
 * no priority.
 */
package com.dorbebex.platform.plugin.agreement;

import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {

    @Override
    public void initNode(INodeRegister nodeRegister) {
        nodeRegister.registerNode(new AgreementImpl());
    }
}
