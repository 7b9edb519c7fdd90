package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for the AppLovin SDK's interstitial: not the real SDK. Nothing is drawn; showing an ad
 * reports it displayed and then hidden, as if the user closed it at once.
 */
public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener adDisplayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        adDisplayListener = listener;
    }

    /**
     * Posts adDisplayed and then adHidden on the main Looper, so both arrive after the caller's
     * own code following this call has run.
     */
    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = adDisplayListener;
        // Without a display listener this returns at once, whereas the SDK shows the ad whether or
        // not a listener is set.
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adHidden(ad);
            }
        });
    }
}
