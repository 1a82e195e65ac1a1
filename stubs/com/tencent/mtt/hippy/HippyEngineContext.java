// Stand-in for the Hippy engine's context (the engine is not rebuilt): it hands out the
// JavaScript modules through which native code talks to the page.
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.modules.HippyModuleManager;

public class HippyEngineContext {
    private final HippyModuleManager moduleManager = new HippyModuleManager();

    public HippyModuleManager getModuleManager() {
        return moduleManager;
    }
}
