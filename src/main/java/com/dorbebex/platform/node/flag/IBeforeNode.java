package com.dorbebex.platform.node.flag;

/**
 * 多个节点中排在最前执行
 */
public interface IBeforeNode {
}
