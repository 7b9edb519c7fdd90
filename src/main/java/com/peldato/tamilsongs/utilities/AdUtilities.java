/*
 * Integer codes naming the screens where a banner can be placed and the banner sources it can come
 * from.
 */
package com.peldato.tamilsongs.utilities;

public class AdUtilities {
    public static interface PLACEMENT {
        int SONGS_FROM_MOVIE_ACTIVITY = 1;
        int MOVIES_BY_YEAR_ACTIVITY = 2;
        int DOWNLOADS_ACTIVITY = 3;
        int SUB_CATEGORY_ACTIVITY = 4;
        int CAT_MOVIES = 5;
    }

    public static interface AD_ID {
        int REVMOB_BANNER = 1;
        int APPLOVIN_BANNER = 2;
        int STARTAPP_BANNER = 3;
    }
}
