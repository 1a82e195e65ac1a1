/*
 * Adapter keyed by the fallback manufacturer string. It always reports neither notch nor corner,
 * and its size and show/hide methods have empty bodies, so a callback passed to getNotchSize or
 * getCornerSize is never invoked.
 */
package com.dorbebex.common.adapter;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;

public class OthersAdapter implements INotchAdapter {

    @Override
    public String getManufacturer() {
        return "others";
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
