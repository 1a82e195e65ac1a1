package com.dorbebex.platform.node.flag;

import com.dorbebex.platform.node.INode;

/**
 * 替换节点：只保留最后注册的一个，插件节点因此替换渠道节点
 */
public interface IReplaceNode extends INode {
}
