// Stand-in for the Hippy engine's module manager (the engine is not rebuilt): one instance of
// each JavaScript module asked for.
package com.tencent.mtt.hippy.modules;

import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;

import java.util.HashMap;
import java.util.Map;

public class HippyModuleManager {
    private final Map<Class<?>, Object> modules = new HashMap<>();

    public synchronized <T extends HippyJavaScriptModule> T getJavaScriptModule(Class<T> type) {
        try {
            if (!modules.containsKey(type)) modules.put(type, type.getDeclaredConstructor().newInstance());
            return type.cast(modules.get(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
