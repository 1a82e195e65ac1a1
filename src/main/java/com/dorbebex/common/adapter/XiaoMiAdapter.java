/*
 * Its lowercased key is searched for inside the device manufacturer by NotchManager, which moves
 * this adapter to the front of its list on a match. Every method here either returns false or has
 * an empty body, so callbacks passed to its size methods are never called.
 */
package com.dorbebex.common.adapter;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;

public class XiaoMiAdapter implements INotchAdapter {

    @Override
    public String getManufacturer() {
        return "xiaomi";
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return false;
    }

    @Override
    public boolean hasCorner(Activity activity) {
        return false;
    }

    @Override
    public void getNotchSize(Activity activity, Callback<NotchScreenInfo> callback) {

    }

    @Override
    public void getCornerSize(Activity activity, Callback<NotchScreenInfo> callback) {

    }

    @Override
    public void showNotch(Activity activity) {

    }

    @Override
    public void hideNotch(Activity activity) {

    }
}
