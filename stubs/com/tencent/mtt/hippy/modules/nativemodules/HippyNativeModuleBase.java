// Stand-in for the Hippy engine's native module base (the engine is not rebuilt).
package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

public class HippyNativeModuleBase {
    public HippyNativeModuleBase(HippyEngineContext context) {
    }
}
