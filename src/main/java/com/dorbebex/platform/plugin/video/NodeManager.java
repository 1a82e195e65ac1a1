/*
 * Plugin entry point that tags the shared static logger with this class name, sets its debug mode
 * from HpConfig, and registers VideoNodeImpl; log() lets other plugin classes write through that
 * logger.
 */
package com.dorbebex.platform.plugin.video;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister register) {
        logger.setTag(this.getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue(HpConfig.K_LOG_DEBUG));

        register.registerNode(new VideoNodeImpl());
    }

    public static void log(String msg) {
        logger.d(msg);
    }
}
