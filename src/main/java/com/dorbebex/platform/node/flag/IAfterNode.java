package com.dorbebex.platform.node.flag;

/**
 * 多个节点中排在后面执行，不能与 IBeforeNode 同时实现
 */
public interface IAfterNode {
}
