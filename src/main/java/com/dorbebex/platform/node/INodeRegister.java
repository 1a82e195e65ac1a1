package com.dorbebex.platform.node;

/**
 * 节点注册器，由 NodeInstaller 交给各插件的 NodeManager
 */
public interface INodeRegister {
    void registerNode(INode instance);

    void registerNode(INode instance, int priority);
}
