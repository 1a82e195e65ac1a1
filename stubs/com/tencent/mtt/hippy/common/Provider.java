// Stand-in for the Hippy engine's module provider (the engine is not rebuilt).
package com.tencent.mtt.hippy.common;

public interface Provider<T> {
    T get();
}
