// Stand-in for the Hippy engine's JavaScript module type (the engine is not rebuilt).
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface HippyJavaScriptModule {
}
