/*
 * Each test starts from freshApp and the music server, with the launch count set to 4. Results are
 * read through Robolectric: interstitials by counting log lines, native ads through the views they
 * fill, and navigation through the next started activity.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.layout;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.tap;
import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.tamilsongs.actions.LaunchCountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import server.MusicServerStub;

/**
 * The ad stand-ins: the launch interstitial and the native ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
        // At count 1, as the last test shows, no native ad appears, so every test here relies on
        // this higher count.
        new LaunchCountManager(app).setLaunchCount(4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Interstitials the AppLovin stand-in reported displayed. */
    private static long adsShown() {
        // The 300 ms idle lets a pending display run first. ShadowLog keeps every line logged
        // during the test, so the count is cumulative: the checks below read 1, 1, 2, 2 as totals
        // so far, not per step.
        idle(300);
        return ShadowLog.getLogsForTag("ad:al").stream().filter(l -> l.msg.equals("Ad displayed")).count();
    }

    /**
     * Waits for the adapter to have rows, then lays the list out so tap can find the row views.
     */
    private static RecyclerView rows(RecyclerView list) {
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return layout(list);
    }

    /**
     * The interstitial loaded at launch shows on the first movie tap while SongsFromMovieActivity
     * still starts; a second tap shows none. The first back shows the next interstitial and keeps
     * home open; the second back finishes with no further ad.
     */
    @Test
    public void launchInterstitialShowsOnceOnMovieTapAndOnceOnBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rows(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list));
        tap(list, 0);
        assertEquals(1, adsShown());
        assertEquals(SongsFromMovieActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(list, 1);
        assertEquals(1, adsShown());

        main.onBackPressed();
        assertEquals(2, adsShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(2, adsShown());
        assertTrue(main.isFinishing());
    }

    /**
     * Offline at launch nothing is loaded, so a single back finishes home.
     */
    @Test
    public void backExitsAtOnceWhenNoInterstitialWasLoadedAtLaunch() {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeAdsFillMovieSongsAdViewAndFirstRowOfYearMovies() {
        Intent movie = new Intent(app, SongsFromMovieActivity.class).putExtra("movie_id", "101");
        SongsFromMovieActivity songs = Robolectric.buildActivity(SongsFromMovieActivity.class, movie).setup().get();
        // A child in ad_view means a native ad was inflated into it.
        waitFor(() -> ((ViewGroup) songs.findViewById(R.id.ad_view)).getChildCount() > 0);
        TextView adName = songs.findViewById(R.id.ad_view).findViewById(R.id.movbista_demo_bt_app_name);
        assertEquals("Sample Ad", adName.getText().toString());

        Intent year = new Intent(app, MoviesByYearActivity.class).putExtra("movie_year", "2019");
        MoviesByYearActivity movies = Robolectric.buildActivity(MoviesByYearActivity.class, year).setup().get();
        RecyclerView list = rows(movies.findViewById(R.id.list));
        // Every row carries an ad_layout, but only position 0 fills and shows it.
        View firstAd = list.getChildAt(0).findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, firstAd.getVisibility());
        assertEquals("Sample Ad", ((TextView) firstAd.findViewById(R.id.movbista_demo_bt_app_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ad_layout).getVisibility());

        // Lowering the count to 1 before building a new screen turns native ads off: ad_view stays
        // empty after 300 ms of looper time.
        new LaunchCountManager(app).setLaunchCount(1);
        SongsFromMovieActivity noAds = Robolectric.buildActivity(SongsFromMovieActivity.class, movie).setup().get();
        idle(300);
        assertEquals(0, ((ViewGroup) noAds.findViewById(R.id.ad_view)).getChildCount());
    }
}
