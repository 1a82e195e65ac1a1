package com.dorbebex.platform.node.flag;

import com.dorbebex.platform.node.INode;

/**
 * 多个节点：按注册顺序全部保留，IBeforeNode 的节点排在最前
 */
public interface IMultipleNode extends INode {
}
