/*
 * Lets each plugin add its nodes through the register it is handed.
 */
package com.dorbebex.platform.node;

/**
 * 插件入口：com.dorbebex.platform.plugin.<name>.NodeManager 实现它，并注册自己的节点
 */
public interface INodeManager {
    void initNode(INodeRegister nodeRegister);
}
