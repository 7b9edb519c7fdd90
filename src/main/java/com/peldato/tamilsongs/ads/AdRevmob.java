/*
 * Loads a custom native ad from the Rm SDK and binds it to views in the given activity. Callers
 * run initRevmob, then cacheNative. When the cache succeeds, showNative gets the loaded object,
 * fills the title, body and icon views, and reports an impression. A tap on the container reports
 * a click and caches a new ad, whose arrival runs showNative again, so the cycle repeats.
 * nativeObject holds the ad currently on screen, and both report methods act on it.
 */
package com.peldato.tamilsongs.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.squareup.picasso.Picasso;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.nativeAd.RMNativeAdObject;

public class AdRevmob {
    private static final String TAG = AdRevmob.class.getName();
    /**
     * Passed only to Rm.init, so this is the only place the app id enters the SDK.
     */
    final String REVMOB_APP_ID = "REVMOB_APP_ID_PLACEHOLDER";
    /**
     * The same id is used to cache, to check loading and to fetch, so every call refers to one
     * native slot.
     */
    final String REVMOB_NATIVE_ID = "REVMOB_NATIVE_ID_PLACEHOLDER";

    private Activity mActivity;
    /**
     * Replaced on each successful showNative, so impressions and clicks always go to the ad most
     * recently bound.
     */
    private RMNativeAdObject nativeObject;
    private LinearLayout nativeContainer;

    public AdRevmob(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void initRevmob() {
        Rm.init(mActivity, REVMOB_APP_ID);
    }

    /**
     * On success the callback calls showNative; on failure it only logs, and nothing here retries.
     */
    public void cacheNative() {
        Rm.cacheNativeCustom(REVMOB_NATIVE_ID, new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                Log.i(TAG, "onRevmob AdReceived");
                showNative();
            }

            @Override
            public void onRmAdNotReceived(String error) {
                Log.e(TAG, "onRevmobAd NotReceived with error: " + error);
            }
        });
    }

    /**
     * When the SDK reports nothing loaded, the method only logs, so views and listeners keep their
     * previous state.
     */
    private void showNative() {
        if (Rm.isNativeCustomLoaded(REVMOB_NATIVE_ID)) {
            //get native object and bind listeners
            nativeObject = (RMNativeAdObject) Rm.getNativeCustom(mActivity, REVMOB_NATIVE_ID,
                    new RmListener.Get() {
                        @Override
                        public void onRmAdDisplayed() {
                            Log.i(TAG, "onRevmobAd Displayed");
                        }

                        @Override
                        public void onRmAdFailed(String error) {
                            Log.e(TAG, "onRevmobAd Failed with error: " + error);
                        }

                        @Override
                        public void onRmAdDismissed() {
                            Log.i(TAG, "onRevmobAd Dismissed");
                        }

                        @Override
                        public void onRmAdClicked() {
                            Log.i(TAG, "onRevmobAd Clicked");
                        }
                    });

            // The activity layout must contain the container, title, body and icon ids, or this
            // lookup or the setText calls below throw.
            nativeContainer = mActivity.findViewById(R.id.native_ad_container);
            nativeContainer.setVisibility(View.VISIBLE);
            // Set anew on each showNative, so the container holds a single listener that always
            // refers to the latest ad.
            nativeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the new cache request, so it counts against the
                    // ad the user saw, not the one that replaces it.
                    reportClick();
                    // A successful cache rebinds the same views with the fresh ad through
                    // showNative.
                    Rm.cacheNativeCustom(REVMOB_NATIVE_ID, new RmListener.Cache() {
                        @Override
                        public void onRmAdReceived() {
                            Log.i(TAG, "onRevmob AdReceived");
                            showNative();
                        }

                        @Override
                        public void onRmAdNotReceived(String error) {
                            Log.e(TAG, "onRevmobAd NotReceived with error: " + error);
                        }
                    });
                }
            });
            TextView adTitle = mActivity.findViewById(R.id.native_ad_title);
            TextView adBody = mActivity.findViewById(R.id.native_ad_body);
            ImageView adIcon = mActivity.findViewById(R.id.native_ad_icon);

            adTitle.setText(nativeObject.getTitle());
            adBody.setText(nativeObject.getDescription());

            // Picasso loads the icon URL asynchronously, so the icon may appear after the text.
            Picasso.with(mActivity)
                    .load(nativeObject.getIconImageUrl())
                    .into(adIcon);

            // The impression is reported only after the title and body are filled, so it matches
            // what is shown.
            reportImpression();

        } else {
            Log.i(TAG, "Revmob Native not cached yet");
        }
    }

    /**
     * The null check covers calls made before any ad was bound.
     */
    private void reportImpression() {
        if (nativeObject != null) {
            nativeObject.reportImpression(mActivity);
        }
    }

    private void reportClick() {
        if (nativeObject != null) {
            nativeObject.reportClick(mActivity);
        }
    }


}
