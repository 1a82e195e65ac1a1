/*
 * Registers this channel with the platform: initNode tags the shared logger, sets its debug flag
 * from HpConfig, then registers a single ChannelTestImpl, and log lets the channel's classes write
 * through that logger.
 */
package com.dorbebex.platform.plugin.test;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {

    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister register) {
        logger.setTag(getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue(HpConfig.K_LOG_DEBUG));
        register.registerNode(new ChannelTestImpl());
    }

    public static void log(String msg) {
        logger.d(msg);
    }
}
