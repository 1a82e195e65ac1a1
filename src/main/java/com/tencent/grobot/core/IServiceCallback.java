/*
 * The answer of a service call: a result code, a message and any further values.
 */
package com.tencent.grobot.core;

public interface IServiceCallback {
    void onResult(int result, String message, Object... args);
}
