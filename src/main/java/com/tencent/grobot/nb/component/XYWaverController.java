/*
 * Registers a Hippy view controller named XYWaver that creates XYWaver views, forwards the
 * waveColor prop to the view's line color, and handles the setAnimated function call from script.
 */
package com.tencent.grobot.nb.component;

import android.content.Context;

import com.tencent.grobot.common.TLog;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = "XYWaver")
public class XYWaverController extends HippyViewController<XYWaver> {

    @Override
    protected XYWaver createViewImpl(Context context) {
        return new XYWaver(context);
    }

    @Override
    protected void onManageChildComplete(XYWaver view) {
        TLog.d("MyViewController", "onManageChildComplete");
    }

    /**
     * When waveColor is not set, the empty default string is still passed to setLineColor.
     */
    @HippyControllerProps(name = "waveColor", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void setLineColor(XYWaver waver, String color) {
        waver.setLineColor(color);
    }

    @Override
    public void dispatchFunction(XYWaver view, String functionName, HippyArray array) {
        switch (functionName) {
            case "setAnimated":
                // The flag is read from index 0 of the argument array.
                boolean animated = array.getBoolean(0);
                view.setAnimated(animated);
                break;
        }
        // Every function name, including setAnimated, also reaches the superclass after the
        // switch.
        super.dispatchFunction(view, functionName, array);
    }
}
