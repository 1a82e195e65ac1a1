// Stand-in for the Hippy engine's touch dispatcher (the engine is not rebuilt).
package com.tencent.mtt.hippy.uimanager;

public class NativeGestureDispatcher {
}
