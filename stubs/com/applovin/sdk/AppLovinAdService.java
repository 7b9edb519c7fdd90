package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK's ad service: not the real SDK. No network: every load answers
 * with one placeholder ad.
 */
public class AppLovinAdService {

    AppLovinAdService() {
    }

    /**
     * Posts adReceived with a placeholder ad on the main Looper, as the SDK calls back on the main
     * thread.
     */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        // size is ignored here, whereas the SDK fetches an ad of that size.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd());
            }
        });
    }
}
