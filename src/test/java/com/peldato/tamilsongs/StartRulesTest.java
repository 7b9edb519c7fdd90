/*
 * Checks, under Robolectric, the stored rules that start-up, returning home and the ads depend on,
 * by calling InitDao, AdDao, LaunchCountManager and AdManager directly on a plain Activity. setUp
 * resets the app through AppTestSupport.freshApp before building that activity, and the first test
 * expects no init to be saved at that point. Init values are built with the init and ad helpers,
 * saved through InitDao and read back through the other classes, which is how AdDao's placement
 * lookup gets its data.
 */
package com.peldato.tamilsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.ads.AdManager;
import com.peldato.tamilsongs.db.dao.AdDao;
import com.peldato.tamilsongs.db.dao.InitDao;
import com.peldato.tamilsongs.models.AdItem;
import com.peldato.tamilsongs.models.InitVO;
import com.peldato.tamilsongs.utilities.AdUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules that launch, back on home and the ads rest on: InitDao's saved init data,
 * LaunchCountManager's rating and ad counts, AdDao's placement lookup and AdManager's banner
 * fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An empty ads argument becomes a null list, not an empty one; the placement test relies on
     * this to show that a save without ads keeps the earlier mapping.
     */
    private static InitVO init(int appVersion, int serverVersion, int forceStatus, AdItem... ads) {
        InitVO vo = new InitVO();
        vo.setAppVersion(appVersion);
        vo.setServerVersion(serverVersion);
        vo.setForceStatus(forceStatus);
        vo.setAdItemList(ads.length == 0 ? null : Arrays.asList(ads));
        return vo;
    }

    private static AdItem ad(int placementId, int adId) {
        AdItem item = new AdItem();
        item.setPlacementId(placementId);
        item.setAdId(adId);
        return item;
    }

    @Test
    public void initDaoVersionUpdateAndSetRules() {
        InitDao dao = new InitDao(activity);
        assertFalse(dao.isInitSet());
        assertFalse(dao.isUpdateAvailable());

        // First save, with app version 2, server version 4 and force status 100: init is expected
        // to count as set, with neither a server-version change nor an update reported.
        dao.saveInitData(init(2, 4, 100));
        assertTrue(dao.isInitSet());
        assertFalse(dao.isServerVersionChaned());
        assertFalse(dao.isUpdateAvailable());

        // The second save, with app version 3 and server version 5, is expected to report both a
        // server-version change and an update, and resetServerVersion is expected to clear the
        // change flag.
        dao.saveInitData(init(3, 5, 100));
        assertTrue(dao.isServerVersionChaned());
        assertTrue(dao.isUpdateAvailable());
        dao.resetServerVersion();
        assertFalse(dao.isServerVersionChaned());

        // The same versions with force status 0: no change is reported because server version 5 is
        // already saved, and init is expected to count as not set.
        dao.saveInitData(init(3, 5, 0));
        assertFalse(dao.isServerVersionChaned());
        assertFalse(dao.isInitSet());
    }

    @Test
    public void ratingAtExactCountsAndAdsNeitherThenNorOnFirstLaunch() {
        LaunchCountManager counts = new LaunchCountManager(activity);
        // Each of these launch counts is expected to allow the rating prompt and to hold the ads
        // back on that same launch.
        for (int count : new int[]{10, 30, 100, 300, 500}) {
            counts.setLaunchCount(count);
            assertTrue(counts.canShowRating());
            assertFalse(counts.canShowAds());
        }
        // Count 11, one past a rating count, allows ads but no rating, and count 1 allows no ads.
        // Subtracting at 0 is expected to leave 0, not -1.
        counts.setLaunchCount(11);
        assertFalse(counts.canShowRating());
        assertTrue(counts.canShowAds());
        counts.setLaunchCount(1);
        assertFalse(counts.canShowAds());
        counts.setLaunchCount(0);
        counts.subtractLaunchCount();
        assertEquals(0, counts.getLaunchCount());
    }

    @Test
    public void placementLookupAndBannerFallbackToDefaultAd() {
        InitDao initDao = new InitDao(activity);
        AdDao adDao = new AdDao(activity);
        // Placements 1, 3 and 4 map to ad ids 2, 1 and 3. A placement that was never saved, such
        // as 9, is expected to give 0.
        initDao.saveInitData(init(1, 1, 100, ad(1, 2), ad(3, 1), ad(4, 3)));
        assertEquals(3, adDao.getAdId(4));
        assertEquals(0, adDao.getAdId(9));
        // A save with no ad list keeps the earlier mapping. A save with a new list replaces it, so
        // placement 4 drops back to 0.
        initDao.saveInitData(init(1, 1, 100));
        assertEquals(3, adDao.getAdId(4));
        initDao.saveInitData(init(1, 1, 100, ad(1, 2)));
        assertEquals(0, adDao.getAdId(4));

        // AdManager is expected to find the container with id ad_view in the content view and to
        // add one child to it for each banner it shows.
        LinearLayout adView = new LinearLayout(activity);
        adView.setId(R.id.ad_view);
        activity.setContentView(adView);
        AdManager adManager = new AdManager(activity.getApplicationContext(), activity);
        // Placement 9 has no saved ad, so the given default is shown. Placement 1 resolves to ad
        // id 2 even though the default is 0, and a second child is expected.
        adManager.loadPlacement(9, AdUtilities.AD_ID.APPLOVIN_BANNER);
        assertEquals(1, adView.getChildCount());
        adManager.loadPlacement(1, 0);
        assertEquals(2, adView.getChildCount());
        // Placement 3 now resolves to ad id 1, and the test expects nothing to be added for it.
        initDao.saveInitData(init(1, 1, 100, ad(3, 1)));
        adManager.loadPlacement(3, AdUtilities.AD_ID.APPLOVIN_BANNER);
        assertEquals(2, adView.getChildCount());
    }
}
