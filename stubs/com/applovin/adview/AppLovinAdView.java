package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK's banner view: not the real SDK. An empty FrameLayout; a load
 * answers the listener with one placeholder ad and draws nothing.
 */
public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        adLoadListener = listener;
    }

    /**
     * Without a listener nothing is reported.
     */
    public void loadNextAd() {
        // With no listener set, no ad is requested at all, whereas the SDK's banner view loads and
        // shows an ad on its own.
        if (adLoadListener != null) {
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, adLoadListener);
        }
    }
}
