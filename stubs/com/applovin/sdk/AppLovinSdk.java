package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's entry point: not the real SDK. One instance for the process;
 * initializing does nothing.
 */
public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        // The context is ignored here, whereas the SDK reads its key through it.
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
