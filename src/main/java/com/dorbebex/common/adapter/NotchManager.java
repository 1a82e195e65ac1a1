/*
 * Builds a static list of notch adapters once, when the class loads. It then moves the adapter
 * whose manufacturer key appears in the device's lowercased manufacturer string to the front, so
 * any later walk over the list meets that adapter first.
 */
package com.dorbebex.common.adapter;

import android.app.Activity;

import com.dorbebex.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotchManager {

    private static List<INotchAdapter> adapters = new ArrayList<>();

    private NotchManager() {
    }

    public void openNotch(Activity activity) {
        for (INotchAdapter adapter : adapters) {

        }
    }

    static {
        String manufacturer = Utils.getManufacturer().toLowerCase();

        adapters.add(new XiaoMiAdapter());
        adapters.add(new OthersAdapter());

        INotchAdapter target = null;

        // Move the adapter matching this device's manufacturer to the front
        for (INotchAdapter adapter : adapters) {
            // The match is a substring test on lowercased strings, and the first adapter in list
            // order wins, so an earlier entry shadows a later one whose key also matches.
            if (manufacturer.contains(adapter.getManufacturer().toLowerCase())) {
                target = adapter;
                break;
            }
        }

        // When no key matches, the list keeps its insertion order.
        if (target != null) {
            adapters.remove(target);
            adapters.add(0, target);
        }
    }

}
