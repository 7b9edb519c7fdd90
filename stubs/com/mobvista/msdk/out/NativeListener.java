package com.mobvista.msdk.out;

import java.util.List;

/**
 * Stand-in for the Mobvista SDK's native ad callbacks: not the real SDK. Called on the main
 * thread.
 */
public class NativeListener {

    /**
     * The stubbed handler calls only onAdLoaded, whereas the SDK also reports errors, clicks and
     * impressions here.
     */
    public interface NativeAdListener {

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }

    /**
     * Never called by the stand-in: it reports no clicks, downloads or redirections.
     */
    public interface NativeTrackingListener {

        void onDismissLoading(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        void onDownloadStart(Campaign campaign);

        void onFinishRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onStartRedirection(Campaign campaign, String url);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);
    }
}
