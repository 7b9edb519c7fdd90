package rm.com.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import rm.com.android.sdk.ads.nativeAd.RMNativeAdObject;

/**
 * Stand-in for the RevMob SDK: not the real SDK. No network: caching a native placement always
 * succeeds with one placeholder ad, which getNativeCustom then hands out once.
 */
public class Rm {

    /**
     * Placement ids with a cached ad not yet handed out.
     */
    private static final Set<String> cachedNativeIds = new HashSet<>();

    public static void init(Activity activity, String appId) {
    }

    /**
     * Marks the placement as cached and posts onRmAdReceived on the main Looper.
     */
    public static void cacheNativeCustom(final String nativeId, final RmListener.Cache listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cachedNativeIds.add(nativeId);
                listener.onRmAdReceived();
            }
        });
    }

    public static boolean isNativeCustomLoaded(String nativeId) {
        return cachedNativeIds.contains(nativeId);
    }

    /**
     * The cached placeholder ad, or null when none is cached; the cache is used up.
     */
    public static RMNativeAdObject getNativeCustom(Activity activity, String nativeId, RmListener.Get listener) {
        if (!cachedNativeIds.remove(nativeId)) {
            return null;
        }
        return new RMNativeAdObject(listener);
    }
}
