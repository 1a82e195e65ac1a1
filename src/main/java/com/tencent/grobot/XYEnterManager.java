/*
 * Closes the main view of EnterManager and finishes the screen that shows it, if that screen is
 * still the current context.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;

import com.tencent.up.nbsdk.EnterManager;

public class XYEnterManager {
    private static final XYEnterManager instance = new XYEnterManager();

    public static XYEnterManager getInstance() {
        return instance;
    }

    public void closeMainView() {
        EnterManager.closeMainView();
        Context context = GRobotApplication.getInstance().getCurrContext();
        if (context instanceof Activity) {
            GRobotApplication.getInstance().setCurrContext(null);
            ((Activity) context).finish();
        }
    }
}
