package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * Placeholder result type; it can't be instantiated.
 */
public class Null extends Result {
    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private Null() {
        throw new RuntimeException("Null can't be created");
    }
}
