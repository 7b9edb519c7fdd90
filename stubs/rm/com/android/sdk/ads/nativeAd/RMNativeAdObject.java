package rm.com.android.sdk.ads.nativeAd;

import android.content.Context;

import rm.com.android.sdk.RmListener;

/**
 * Stand-in for the RevMob SDK's native ad: not the real SDK. A placeholder with a title and
 * description and no icon URL; reports go to the listener given to Rm.getNativeCustom.
 */
public class RMNativeAdObject {

    private final RmListener.Get listener;

    public RMNativeAdObject(RmListener.Get listener) {
        this.listener = listener;
    }

    /**
     * Title and description are fixed strings here, whereas in the SDK they come from the ad that
     * was served.
     */
    public String getTitle() {
        return "Sample Ad";
    }

    public String getDescription() {
        return "Placeholder native ad";
    }

    /**
     * Always null: the stand-in loads no images.
     */
    public String getIconImageUrl() {
        return null;
    }

    /**
     * Calls the listener's onRmAdDisplayed.
     */
    public void reportImpression(Context context) {
        if (listener != null) {
            listener.onRmAdDisplayed();
        }
    }

    /**
     * Calls the listener's onRmAdClicked.
     */
    public void reportClick(Context context) {
        if (listener != null) {
            listener.onRmAdClicked();
        }
    }
}
