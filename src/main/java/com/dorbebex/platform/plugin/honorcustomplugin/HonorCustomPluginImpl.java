package com.dorbebex.platform.plugin.honorcustomplugin;

import com.dorbebex.platform.node.INode;

/**
 * The game's own plugin node; it registers no behaviour beyond being installed.
 */
class HonorCustomPluginImpl implements INode {
}
