/*
 * Holds one instance of each grobot service, registered under its simple class name.
 */
package com.tencent.grobot.core;

import com.tencent.grobot.imageloader.ImageService;
import com.tencent.grobot.log.LogService;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.voice.VoiceService;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton; getInstance is synchronized, so two threads cannot build two managers.
 */
public class GRobotManager {
    private static GRobotManager instance;
    /**
     * Keys are simple class names, for example "VoiceService", and getServices looks services up
     * by that same string.
     */
    private final Map<String, IService> services = new HashMap<String, IService>();

    private GRobotManager() {
        // All four services are built here, so the first getInstance call creates every one of
        // them.
        IService[] all = {new VoiceService(), new PresenterService(), new ImageService(), new LogService()};
        for (IService service : all) {
            services.put(service.getClass().getSimpleName(), service);
        }
    }

    public static synchronized GRobotManager getInstance() {
        if (instance == null) {
            instance = new GRobotManager();
        }
        return instance;
    }

    /**
     * Returns null for any name other than the four registered simple names.
     */
    public IService getServices(String name) {
        return services.get(name);
    }
}
