package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's display callback: not the real SDK. Called on the main thread.
 */
public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
