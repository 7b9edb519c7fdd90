/*
 * Records, through SettingsDao2, when each request key was last stored and answers whether that
 * time lies within 6 hours, 24 hours or one week of now. Keys are the STATIC_URL names or movie
 * keys built by getDynamicMovieSongsUrl.
 */
package com.peldato.tamilsongs.actions;

import android.app.Activity;

import com.peldato.tamilsongs.db.dao.SettingsDao2;
import com.peldato.tamilsongs.models.UrlRequest;

import java.util.Date;

public class URLRequestManager {

    public interface STATIC_URL {
        public static String URL_NEW_MOVIES_PAGE_1 = "new_movies_page_1";
        public static String URL_LATEST_TRACKS_PAGE_1 = "latest_tracks_page_1";
        public static String URL_MAIN_CATEGORY_1 = "main_category_1";
        public static String URL_YEARS_LIST = "years_list";
        public static String URL_APP_INIT_SERVER = "init_app_android";
        public static String URL_MOVIE_SONGS = "movie_songs";
    }

    private Activity mActivity;
    private SettingsDao2 settingsDAO;

    public URLRequestManager(Activity context) {
        mActivity = context;
        settingsDAO = new SettingsDao2(context);
    }

    public void setUrlDate(String url) {
        settingsDAO.setUrlRequest(url);

    }

    public Date getUrlDate(String url) {
        UrlRequest urlRequest = settingsDAO.getUrlRequest(url);

        // Null when the key has never been recorded, which every freshness check treats as not
        // recent.
        return urlRequest != null ? urlRequest.getRequestDate() : null;
    }

    public boolean isRequestedWithin24Hours(String url) {

        return isRequestedWithInSomeHours(getUrlDate(url), 24);

    }

    public boolean isRequestedWithin6Hours(String url) {

        return isRequestedWithInSomeHours(getUrlDate(url), 6);

    }

    public boolean isRequestedWithinOneWeek(String url) {

        return isRequestedWithInSomeHours(getUrlDate(url), 24 * 7);

    }

    private boolean isRequestedWithInSomeHours(Date date, int tresHoldHours) {
        boolean result = false;
        if (date != null && tresHoldHours != 0) {
            long diffHours = getDiffHours(date);
            // The hour count is truncated, so 24 h 59 min still counts as within 24 hours; a
            // stored date less than an hour in the future also counts, a later one does not.
            if (diffHours >= 0 && diffHours <= tresHoldHours) {
                result = true;
            }
        }
        return result;

    }

    private long getDiffHours(Date requestDate) {
        long hours = 0;
        if (requestDate == null) {
            return hours;
        }

        Date currentDate = new Date();

        // In milliseconds
        long totalMilis = currentDate.getTime() - requestDate.getTime();
        // Integer division drops the remainder: 5,400,000 ms gives 1 hour.
        hours = totalMilis / (60 * 60 * 1000);
        return hours;
    }

    public static String getDynamicMovieSongsUrl(String movieId) {
        // Example: movie id "42" gives the key "movie_songs_42".
        return STATIC_URL.URL_MOVIE_SONGS + "_" + movieId;
    }


}
