// Stand-in for the UP NB SDK's callback type (maker's SDK, not rebuilt): actions the page asks
// native code to do.
package com.tencent.up.nbsdk;

public interface IEnterManager {
    void callNativeAction(String action);
}
