// Stand-in for the Hippy engine's promise (the engine is not rebuilt): a native method's answer
// to the page.
package com.tencent.mtt.hippy.modules;

public interface Promise {
    void resolve(Object value);

    void reject(Object error);
}
