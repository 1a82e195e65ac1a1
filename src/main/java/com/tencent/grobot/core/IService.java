/*
 * A service that GRobotManager registers and hands out by its simple class name.
 */
package com.tencent.grobot.core;

public interface IService {
}
