package com.dorbebex.platform.node.flag;

import com.dorbebex.platform.node.INode;

/**
 * 单一节点：注册第二个时抛出异常
 */
public interface ISingletonNode extends INode {
}
