// Stand-in for the UP NB SDK's entry (maker's SDK and its Hippy page, not rebuilt): keeps what it
// is given, and shows (and prints) the main view as a plain text of the module name and the page
// URL in the activity set on it.
package com.tencent.up.nbsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.hippy.HippyAPIProvider;

import java.util.List;

public class EnterManager {
    public static Activity activity;
    public static List<HippyAPIProvider> extPackages;
    public static String moduleName;
    public static IEnterManager iEnterManager;
    public static View mainView;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setExtPackages(List<HippyAPIProvider> packages) {
        extPackages = packages;
    }

    public static void setMuduleName(String name) {
        moduleName = name;
    }

    public static void setIEnterManager(IEnterManager manager) {
        iEnterManager = manager;
    }

    public static void showMainView(String url, String param, String type) {
        TextView view = new TextView(activity);
        view.setText(moduleName + "\n" + url + "?" + param);
        System.out.println("EnterManager shows " + view.getText());
        activity.setContentView(view);
        mainView = view;
    }

    public static void closeMainView() {
        if (mainView != null && mainView.getParent() != null) {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
        }
        mainView = null;
    }
}
