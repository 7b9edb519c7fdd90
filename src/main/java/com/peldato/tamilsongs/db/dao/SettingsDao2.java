/*
 * Records URL requests. setUrlRequest keeps one UrlRequest row per URL with the time of its latest
 * request, and getUrlRequest reads that row back, or null when the URL was never recorded.
 */
package com.peldato.tamilsongs.db.dao;

import android.app.Activity;

import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.models.UrlRequest;
import com.peldato.tamilsongs.models.UrlRequestDao;

import java.util.Date;

public class SettingsDao2 extends DBManager {
    private Activity mActivity;

    public SettingsDao2(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setUrlRequest(String url) {
        if (url == null || url.isEmpty()) return;

        UrlRequest urlRequest = getAppDaoSession().getUrlRequestDao().queryBuilder()
                .where(UrlRequestDao.Properties.Url.eq(url)).limit(1).unique();
        if (urlRequest == null) {
            urlRequest = new UrlRequest();
        }
        // Reusing the found row keeps its key, so insertOrReplace refreshes the date instead of
        // adding a second row for the same URL.
        urlRequest.setUrl(url);
        urlRequest.setRequestDate(new Date());

        getAppDaoSession().getUrlRequestDao().insertOrReplace(urlRequest);
    }

    public UrlRequest getUrlRequest(String url) {
        return getAppDaoSession().getUrlRequestDao().queryBuilder()
                .where(UrlRequestDao.Properties.Url.eq(url)).limit(1).unique();
    }
}
