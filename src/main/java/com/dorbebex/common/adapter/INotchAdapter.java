/*
 * Contract for one manufacturer's notch handling: notch and corner detection, size reporting
 * through a callback instead of a return value, and showing or hiding the notch.
 */
package com.dorbebex.common.adapter;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;

public interface INotchAdapter {

    String getManufacturer();

    boolean hasNotch(Activity activity);

    boolean hasCorner(Activity activity);

    void getNotchSize(Activity activity, Callback<NotchScreenInfo> callback);

    void getCornerSize(Activity activity, Callback<NotchScreenInfo> callback);

    void showNotch(Activity activity);

    void hideNotch(Activity activity);

}
