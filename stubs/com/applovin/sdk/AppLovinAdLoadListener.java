package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's load callback: not the real SDK. Called on the main thread.
 */
public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    /**
     * The stubbed service never calls this, whereas the SDK calls it when a load fails.
     */
    void failedToReceiveAd(int errorCode);
}
