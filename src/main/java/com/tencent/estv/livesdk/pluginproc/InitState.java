/*
 * Initialization status, kept in one static field shared across the process.
 */
package com.tencent.estv.livesdk.pluginproc;

public enum InitState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED;

    public static InitState curState = UNINITIALIZED;
}
