package com.dorbebex.platform.node;

/**
 * 所有节点的基础接口
 */
public interface INode {
}
