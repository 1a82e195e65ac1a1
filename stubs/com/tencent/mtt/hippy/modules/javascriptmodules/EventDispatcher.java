// Stand-in for the Hippy engine's event channel to the page (the engine is not rebuilt): prints
// and records each event that native code sends.
package com.tencent.mtt.hippy.modules.javascriptmodules;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements HippyJavaScriptModule {
    public static final List<String> events = new ArrayList<>();

    public void receiveNativeEvent(String eventName, Object params) {
        String line = eventName + " " + params;
        synchronized (events) {
            events.add(line);
        }
        System.out.println("HippyEvent " + line);
    }
}
