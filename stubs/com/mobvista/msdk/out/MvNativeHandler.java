package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mobvista SDK's native ad loader: not the real SDK. No network: a load answers
 * with one placeholder campaign.
 */
public class MvNativeHandler {

    private NativeListener.NativeAdListener adListener;

    /**
     * Both arguments are dropped, so every unit id gets the same campaign, whereas the SDK loads
     * ads for the unit id in properties.
     */
    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    /**
     * A new, changeable map holding the unit id; callers add their own keys.
     */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * Not kept: the stand-in reports no clicks, downloads or redirections.
     */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    /**
     * Posts onAdLoaded with one placeholder campaign on the main Looper. Without a listener
     * nothing is reported.
     */
    public void load() {
        final NativeListener.NativeAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(Collections.singletonList(new Campaign("Sample Ad", 1)), 0);
            }
        });
    }

    /**
     * Clicks and impressions are not tracked by the stand-in.
     */
    public void registerView(View view, Campaign campaign) {
    }
}
