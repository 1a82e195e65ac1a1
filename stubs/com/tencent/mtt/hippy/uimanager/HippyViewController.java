// Stand-in for the Hippy engine's view controller (the engine is not rebuilt): creates the native
// view of a page element and takes the page's function calls on it.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.common.HippyArray;

public abstract class HippyViewController<T extends View> {
    protected abstract T createViewImpl(Context context);

    protected void onManageChildComplete(T view) {
    }

    public void dispatchFunction(T view, String functionName, HippyArray params) {
    }
}
