package com.peldato.tamilsongs.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.db.dao.AdDao;
import com.peldato.tamilsongs.utilities.AdUtilities;

/**
 * Loads banner and interstitial ads for one activity.
 */
public class AdManager {

    private Activity mActivity;
    private AdDao adDao;
    private Context context;

    /**
     * Constructor
     * @param context   Context
     * @param activity  Activity
     */
    public AdManager(Context context, Activity activity) {
        this.context = context;
        mActivity = activity;
        adDao = new AdDao(context);
    }

    /**
     * initialize the placement
     * @param placementid   placement id
     * @param defaultAdId   default ad id, if no other ad found for current
     *                      placement
     */
    public void loadPlacement(int placementid, int defaultAdId) {
        // look up the ad id for the placement
        int adId = adDao.getAdId(placementid);

        // Falls back to the default only when the placement's id is not recognised. Ids 1 and 3
        // count as found without loading anything, so the default is not tried for them.
        if (!loadBanner(adId)) {
            loadBanner(defaultAdId);
        }

    }

    /**
     *
     * @param adId  ad id
     * @return false if the ad id is unknown
     */
    private boolean loadBanner(int adId) {
        boolean isBannerFound = true;
        // Only id 2 loads a banner, through AppLovin.
        switch(adId) {
            case AdUtilities.AD_ID.REVMOB_BANNER:
            case AdUtilities.AD_ID.STARTAPP_BANNER:
                break;
            case AdUtilities.AD_ID.APPLOVIN_BANNER:
                loadApplovinBanner();
                break;
            default:
                isBannerFound = false;
                break;
        }
        return isBannerFound;
    }

    public void loadApplovinBanner() {
        // Errors are printed and dropped so a failing ad never stops the screen.
        try {
            // get view container and create ad view and load
            if(mActivity != null) {
                // Null when the current layout has no ad_view container; the helper then does
                // nothing.
                ViewGroup rootView = mActivity.findViewById(R.id.ad_view);
                createApplovingBannerAd(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applovin banner ad
     * @param rootView
     */
    private void createApplovingBannerAd(ViewGroup rootView) {

        // only when the activity and the ad view container are available
        if(mActivity != null && rootView != null) {

            // initialize sdk
            AppLovinSdk.initializeSdk(context);

            // Instantiate an AdView view
            AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, mActivity);
            // Params are set after adding; height is the banner height converted from dp to
            // pixels.
            rootView.addView(adView);

            // full width, banner height
            adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(mActivity, AppLovinAdSize.BANNER.getHeight())));

            // Set ad listener to listen for ad loads and failures
            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(final AppLovinAd ad) {

                }

                @Override
                public void failedToReceiveAd(final int errorCode) {

                }
            });

            // Load an ad now!
            adView.loadNextAd();
        }
    }

    private AppLovinInterstitialAdDialog interstitialAd;
    private AppLovinAd currentInterstitialAd;
    /**
     * Counts only ads actually shown by showApplovinFullScreen.
     */
    private int applovinInterstitialAdDisplayCount = 0;
    private boolean _appLovinCanLoadAgain = true;

    public void initApplovinInterstitial(final Activity activity) {
        // initialize applovin
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(final AppLovinAd ad) {
                Log.d("ad:al", "Ad displayed");
            }

            @Override
            public void adHidden(final AppLovinAd ad) {
                Log.d("ad:al", "Ad hidden");
                // load the next ad only after the first one was shown
                if (_appLovinCanLoadAgain && applovinInterstitialAdDisplayCount == 1) {
                    loadApplovinInterstitial();
                }
            }

        });
    }

    /**
     * Load full screen ad
     */
    public void loadApplovinInterstitial() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                Log.d("ad:al", "Ad received");
                        // Kept until replaced; showApplovinFullScreen reads it.
                        currentInterstitialAd = ad;
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                Log.d("ad:al", "Ad failed to load. error code => " + errorCode);
            }
        });
    }

    public void showApplovinFullScreen(boolean loadNextAd) {

        // Stored even when nothing is shown, and read when the ad is hidden.
        _appLovinCanLoadAgain = loadNextAd;

        // Needs both a received ad and a prior initApplovinInterstitial call; otherwise nothing is
        // shown and the count is unchanged.
        if(currentInterstitialAd != null && interstitialAd != null) {
            interstitialAd.showAndRender(currentInterstitialAd);
            applovinInterstitialAdDisplayCount++;
        }
    }

    public int getApplovinInterstitialAdDisplayCount() {
        return applovinInterstitialAdDisplayCount;
    }
}
