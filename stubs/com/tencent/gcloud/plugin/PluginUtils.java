// Stand-in for GCloud's native plug-in loader (maker's SDK, not rebuilt): the native libraries
// are not packaged, so it records each name asked for instead of loading it.
package com.tencent.gcloud.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginUtils {
    public static final List<String> loaded = new ArrayList<>();

    public static void loadLibrary(String name) {
        loaded.add(name);
    }
}
