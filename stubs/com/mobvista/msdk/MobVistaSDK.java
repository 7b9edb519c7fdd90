package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mobvista SDK: not the real SDK. No network; init and preload do nothing.
 * Get it from MobVistaSDKFactory.
 */
public class MobVistaSDK {

    /**
     * The app id and key in a new map, to be handed to init.
     */
    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
    }

    public void preload(Map<String, Object> preloadMap) {
    }
}
