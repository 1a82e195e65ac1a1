/*
 * The grobot extension package of the Hippy engine: the XYCommonModule, XYStoreModule and
 * XYVoiceModule native modules, each made for the engine context that asks, and the XYWaver and
 * XYAnimatedImageView view controllers.
 */
package com.tencent.grobot.nb.engine;

import com.tencent.grobot.nb.component.XYAnimatedImageViewController;
import com.tencent.grobot.nb.component.XYWaverController;
import com.tencent.grobot.nb.modules.XYCommonModule;
import com.tencent.grobot.nb.modules.XYStoreModule;
import com.tencent.grobot.nb.modules.XYVoiceModule;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives Hippy this package's native modules and view controllers through the HippyAPIProvider
 * methods, and holds no state of its own.
 */
public class XYExtendPackages implements HippyAPIProvider {
    /**
     * context is final so the anonymous providers below can capture it; every module they make is
     * bound to the engine context passed in here.
     */
    @Override
    public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(final HippyEngineContext context) {
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> nativeModules = new HashMap();
        // Keyed by module class; each Provider builds a fresh instance whenever get is called, so
        // no module is made while this map is built.
        nativeModules.put(XYCommonModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                return new XYCommonModule(context);
            }
        });
        nativeModules.put(XYStoreModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                return new XYStoreModule(context);
            }
        });
        nativeModules.put(XYVoiceModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                return new XYVoiceModule(context);
            }
        });
        // Three entries, one per native module, in a new map on every call.
        return nativeModules;
    }

    /**
     * Lists controller classes rather than instances, one for the XYWaver view and one for the
     * animated image view.
     */
    @Override
    public List<Class<? extends HippyViewController>> getControllers() {
        List<Class<? extends HippyViewController>> controllers = new ArrayList();
        controllers.add(XYWaverController.class);
        controllers.add(XYAnimatedImageViewController.class);
        return controllers;
    }

    @Override
    public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
        // Null rather than an empty list, because this package adds no JavaScript modules.
        return null;
    }
}
