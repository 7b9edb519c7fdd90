/*
 * Loads one native ad through the Mobvista SDK and, when a usable campaign arrives, draws it into
 * a caller's container. initMainActivity sets up the SDK with the app id and key. loadNative then
 * builds a native handler whose load callback stores the first acceptable campaign, sets adLoaded,
 * and either draws it at once or, in recycler mode, leaves it for a later showLoadedAd call. After
 * each non-empty load a preload of the next ad is requested. Drawing inflates a layout, fills the
 * image with Picasso and the app name, and registers the view for clicks only after the image has
 * loaded.
 */
package com.peldato.tamilsongs.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobvista {

    private static final String TAG = AdMobvista.class.getName();
    /**
     * The number of ads requested per load; the same value is passed to both the load and the
     * preload.
     */
    public int AD_NUM = 1;
    private String mCurrentUnitId = "YOUR_MOBVISTA_UNIT_ID";
    private Campaign mCampaign;
    final private String MOBVISTA_APP_ID = "YOUR_MOBVISTA_APP_ID";
    final private String MOBVISTA_APP_KEY = "YOUR_MOBVISTA_APP_KEY";
    private Activity mActivity;
    /**
     * Kept after loading so that fillMVAdLayout can register the drawn view with the same handler
     * that delivered the campaign.
     */
    private MvNativeHandler mNativeHandle;

    /**
     * Constructor
     *
     */
    public AdMobvista(Activity activity) {
        mActivity = activity;
    }

    public void initMainActivity() {
        try {
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(MOBVISTA_APP_ID, MOBVISTA_APP_KEY);
            sdk.init(map, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNative( final ViewGroup adContainer) {
        try {
            // Any exception thrown while setting up the handler is printed and swallowed, so a
            // failed setup leaves the container unchanged and adLoaded false.
            mobVistaLoadNativeAd(adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mobVistaLoadNativeAd(final ViewGroup adContainer) {

        // Starts from the SDK's default properties for the unit and adds the ad count before the
        // handler is built from them.
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(mCurrentUnitId);

        properties.put("ad_num", AD_NUM);
        mNativeHandle = new MvNativeHandler(properties, mActivity);
        mNativeHandle.setAdListener(new NativeListener.NativeAdListener() {


            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                Log.e(TAG, "onAdLoaded");

                // A null or empty list does nothing at all, not even the preload below.
                if (campaigns != null && campaigns.size() > 0) {
                    Campaign first = campaigns.get(0);

                    for (Campaign campaign : campaigns) {
                        Log.i(TAG, campaign.getAppName());
                    }

                    // Campaign types 6, 7 and 3 are not shown and leave adLoaded and the stored
                    // campaign unchanged; only other types are stored and mark the ad as loaded.
                    if (first.getType() == 6) {
                        System.out.println("...admob..error");

                    } else if (first.getType() == 7) {
                        System.out.println("...targetad..error");

                    } else if (first.getType() == 3) {
                        System.out.println("...facebookad..error");

                    } else {
                        System.out.println("...nativead..success..");
                        mCampaign = first;
                        setAdLoaded(true);
                        // In recycler mode the campaign is only stored here, and the caller must
                        // later pass a container to showLoadedAd to draw it.
                        if(!isRecycler()) {
                            showLoadedAd(adContainer);
                        }
                    }

                    // The preload runs after every non-empty result, whether or not the first
                    // campaign was usable.
                    preloadNative();
                }

            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {


            }

            @Override
            public void onAdLoadError(String message) {
                Log.e("", "onAdLoadError" + message);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Log.e("", "onAdClick");
            }

            @Override
            public void onLoggingImpression(int adSourceType) {
                Log.e(TAG, "onLoggingImpression adsourceType:" + adSourceType);
            }

        });

        mNativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                Log.e("pro", "finish---");

            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.e("pro", "progress----" + progress);
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                Log.e("pro", "start---");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {

            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

        });

        // Loading is asynchronous, and the results arrive in the NativeAdListener set above.
        mNativeHandle.load();
    }

    /**
     * Requires mCampaign to be non-null; showLoadedAd checks this before calling. The view is
     * built completely before the container's old children are removed, so the container is not
     * left empty partway through.
     */
    private void fillMVAdLayout(ViewGroup adContainer) {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.mobvista_demo_mul_big_ad_content, null);
        ImageView adImage = view.findViewById(R.id.mobvista_demo_iv_image);

        // With an empty image URL no Picasso request is made, so registerView is never called and
        // the drawn ad has no click registration.
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Picasso.with(mActivity).load(mCampaign.getImageUrl()).into(adImage, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "success.. piccaso");
                    // Registration waits for the image to load; if Picasso reports an error, the
                    // view is shown but never registered.
                    mNativeHandle.registerView(view, mCampaign);
                }

                @Override
                public void onError() {

                    System.out.println("...Piccaso..mobvista..error..");
                }
            });

        }


        TextView tvAppName = view.findViewById(R.id.movbista_demo_bt_app_name);
        tvAppName.setText(mCampaign.getAppName());

        // Removing the old children first means repeated calls replace the ad instead of stacking
        // copies.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    public void preloadNative() {

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();


        // The preload asks for the same unit and ad count as the load, with images fetched ahead
        // of time.
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", mCurrentUnitId);
        preloadMap.put("ad_num", AD_NUM);
        preloadMap.put("isPreloadImg", true);


        sdk.preload(preloadMap);

    }

    /**
     * When true, onAdLoaded stores the campaign without drawing it.
     */
    private boolean isRecycler;

    public boolean isRecycler() {
        return isRecycler;
    }

    public void setRecycler(boolean recycler) {
        this.isRecycler = recycler;
    }

    private boolean adLoaded;

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public void showLoadedAd(ViewGroup adContainerView) {
        // All three conditions must hold, so calling this before a usable campaign has arrived, or
        // with a null container, does nothing.
        if (isAdLoaded() && mCampaign != null && adContainerView != null) {
            try {
                fillMVAdLayout(adContainerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
