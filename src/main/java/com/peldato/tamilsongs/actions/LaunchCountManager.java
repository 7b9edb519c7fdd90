/*
 * Keeps three counters (launches, sessions and downloads) in the LAUNCH_PREF SharedData. From them
 * it decides whether to show the rating prompt, regular ads or a video ad. Every change reads the
 * stored value and writes the new one straight back.
 */
package com.peldato.tamilsongs.actions;

import android.content.Context;

import com.peldato.tamilsongs.utilities.SharedData;
import com.peldato.tamilsongs.utilities.SharedUtilities;

public class LaunchCountManager {

    Context context;
    SharedData launchData;

    public LaunchCountManager(Context context) {
        this.context = context;
        launchData = new SharedData(context, SharedUtilities.SHARED_PREF.LAUNCH_PREF);
    }

    private void addCount(String key) {
        int newCount = getCount(key) + 1;
        launchData.setInt(key, newCount);
    }

    private int getCount(String key) {
        return launchData.getInt(key);
    }

    private void setCount(String key, int count) {
        launchData.setInt(key, count);
    }

    /**
     * The decrement is clamped at zero, so subtracting from 0 leaves 0.
     */
    private void subtractCount(String key) {
        int newCount = getCount(key) - 1;
        if (newCount < 0) {
            newCount = 0;
        }
        launchData.setInt(key, newCount);
    }

    public void addLaunchCount() {
        addCount(SharedUtilities.KEY.LAUNCH_COUNT);
    }

    public int getLaunchCount() {
        return getCount(SharedUtilities.KEY.LAUNCH_COUNT);
    }

    public void subtractLaunchCount() {
        subtractCount(SharedUtilities.KEY.LAUNCH_COUNT);
    }

    public void setLaunchCount(int count) {
        setCount(SharedUtilities.KEY.LAUNCH_COUNT, count);
    }

    public void addSessionCount() {
        addCount(SharedUtilities.KEY.SESSION_COUNT);
    }

    public int getSessionCount() {
        return getCount(SharedUtilities.KEY.SESSION_COUNT);
    }

    public void resetSession() {
        setCount(SharedUtilities.KEY.SESSION_COUNT, 0);
    }


    public void addDownloadsCount() {
        addCount(SharedUtilities.KEY.DOWNLOADS_COUNT);
    }

    public int getDownloadsCount() {
        return getCount(SharedUtilities.KEY.DOWNLOADS_COUNT);
    }

    public void resetDownloadsCount() {
        setCount(SharedUtilities.KEY.DOWNLOADS_COUNT, 0);
    }

    public void setDownloadsCount(int newCount) {
        setCount(SharedUtilities.KEY.DOWNLOADS_COUNT, newCount);
    }

    /**
     * True only on exactly the 10th, 30th, 100th, 300th or 500th launch.
     */
    public boolean canShowRating() {
        int launchCount = getLaunchCount();
        return (launchCount == 10 || launchCount == 30 || launchCount == 100 || launchCount == 300 || launchCount == 500);
    }

    /**
     * Ads are suppressed on the first launch and on any launch that shows the rating prompt.
     * Launch 30 gives false; launch 31 gives true.
     */
    public boolean canShowAds() {
        int launchCount = getLaunchCount();
        return (!canShowRating() && launchCount != 1);
    }

    /**
     * Needs ads to be allowed and a positive multiple of 5 downloads. 10 downloads on launch 12
     * gives true. 10 downloads on launch 10 gives false, because rating takes that launch. 0
     * downloads always gives false.
     */
    public boolean canShowVideoAd() {
        int downloadsCount = getDownloadsCount();
        return (canShowAds() && downloadsCount > 0 && (downloadsCount % 5 == 0));
    }

}
