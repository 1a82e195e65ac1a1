/*
 * Registers one ForceUpdateImpl with the node registry and exposes a static logger for this
 * package. The logger's tag and debug switch are set only inside initNode, from HpConfig, so log
 * calls made before initNode use the Logger's defaults.
 */
package com.dorbebex.platform.plugin.force;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private static Logger logger;

    static {
        logger = new Logger();
    }

    public NodeManager() {
    }

    @Override
    public void initNode(INodeRegister nodeRegister) {
        logger.setTag(this.getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue(HpConfig.K_LOG_DEBUG));
        ForceUpdateImpl impl = new ForceUpdateImpl();
        nodeRegister.registerNode(impl);
    }

    public static void log(String msg) {
        logger.d(msg);
    }
}
