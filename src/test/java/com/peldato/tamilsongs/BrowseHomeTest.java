/*
 * Each test builds a MainActivity against the server from setUp, selects a tab through its
 * TabLayout and reads that page's RecyclerView. Checks look at the server's request count per
 * endpoint, the next activity Robolectric saw started, and rows in the greenDAO session. Nothing
 * advances by itself: showTab, waitFor, settle and tap run the main looper, so the order of these
 * calls decides what has loaded when a check runs. The cache test moves URL_REQUEST stamps back
 * instead of waiting hours.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.layout;
import static com.peldato.tamilsongs.AppTestSupport.press;
import static com.peldato.tamilsongs.AppTestSupport.rowText;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.settle;
import static com.peldato.tamilsongs.AppTestSupport.shown;
import static com.peldato.tamilsongs.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldato.tamilsongs.appmain.MyApplication;
import com.peldato.tamilsongs.db.dao.CatDao;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.models.Category;
import com.peldato.tamilsongs.models.UrlRequest;
import com.peldato.tamilsongs.models.UrlRequestDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import server.MusicServerStub;

/**
 * The home page's lists against the server stand-in, and the rules they rest
 * on (paging on scroll, the 6 h / 24 h cache windows, the category click rules, CatDao's filters).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

    private MusicServerStub server;
    /**
     * The home built most recently; intent checks and DAO lookups go through it, so every helper
     * that builds a home assigns it here.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void latestMoviesListAndTapOpensMovieSongs() {
        // Tab 0 holds latest movies: 8 rows, with movie 102 at position 1.
        RecyclerView list = openHomeTab(0);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("Velli Nila", rowText(list, 0));
        assertEquals("Maalai Kaatru", rowText(list, 1));
        tap(list, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SongsFromMovieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("movie_id"));
        assertEquals("Maalai Kaatru", next.getStringExtra("title"));
    }

    @Test
    public void latestSongsListAndRowPlayOpensPlayer() {
        // Tab 4 holds latest songs, and page 1 fills 30 rows.
        RecyclerView list = openHomeTab(4);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Velli Nila Vaa", rowText(list, 0));
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Movie : Velli Nila", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The play button, not the row, starts the player; it also stores the song as current,
        // which PlayDao reads back.
        row.findViewById(R.id.btnPlay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("force_play", false));
        assertEquals("10101", new PlayDao(main).getCurrentPlaySong().getSongId());
    }

    /**
     * Paging asks each page once: the end of the 30 rows of page 1 asks for page 2 (36 songs in
     * all), and a list ending in a short page asks for nothing more. The 2 category rows make
     * one call, and none when the tab is opened again within 6 h.
     */
    @Test
    public void pagingAsksEachPageOnce() {
        RecyclerView list = openHomeTab(4);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        // A scroll far past the end reaches the last row, which asks for page 2; page 2 adds 6
        // rows, 36 in all.
        layout(list).scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 36);
        assertEquals("Mazhai Varum", rowText(list, 32));
        // The second scroll reaches the end of a 6-row page, shorter than 30, so no page 3 is
        // asked for; settle gives any stray request time to show in the count.
        layout(list).scrollBy(0, 100000);
        settle();
        assertEquals(2, server.getRequestCount("get_latest_songs_list"));

        // Two homes in turn: the first asks for categories once, the second finds them stored
        // within 6 h, so the count stays 1 both times.
        for (int open = 0; open < 2; open++) {
            RecyclerView categories = openHomeTab(1);
            waitFor(() -> categories.getAdapter().getItemCount() == 2);
            layout(categories).scrollBy(0, 100000);
            settle();
            assertEquals(1, server.getRequestCount("get_cats_qq"));
        }
    }

    @Test
    public void categoriesLoadWhenShownAndSubRowOpensSubCategories() {
        // Opening home on tab 0 makes no category request; the count only rises once tab 1 is
        // shown.
        RecyclerView movies = openHomeTab(0);
        waitFor(() -> movies.getAdapter().getItemCount() == 8);
        assertEquals(0, server.getRequestCount("get_cats_qq"));
        RecyclerView list = showTab(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Music Directors", rowText(list, 0));
        assertEquals("Top Hits", rowText(list, 1));
        // The row at position 0 (id 1) opens SubCategoryActivity with its id and its title as
        // actionbar_title.
        tap(list, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("category_id"));
        assertEquals("Music Directors", next.getStringExtra("actionbar_title"));
    }

    /** Click rules: a "movies" row opens CatMoviesActivity; an empty result type never gets a row. */
    @Test
    public void categoryClickRules() {
        RecyclerView list = openHomeTab(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // Position 1 is Top Hits, id 2, whose "movies" type opens CatMoviesActivity.
        tap(list, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CatMoviesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("category_id"));
        assertEquals("Top Hits", next.getStringExtra("actionbar_title"));
        // "Devotional" (result_type "") is stored but CatDao leaves it out, so no row says
        // "Unable to load at this time!"
        assertEquals(3, MyApplication.getStaticDaoSession(main).getCategoryDao().count());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** CatDao: main rows of type sub/movies only; sub rows of the parent with type sub/movies. */
    @Test
    public void catDaoFilters() {
        CatDao catDao = new CatDao(RuntimeEnvironment.getApplication());
        // Main rows 1 to 4 carry the types sub, movies, empty and songs; rows 11 to 13 sit under
        // "1" with movies, sub and empty; row 14 sits under "2".
        catDao.getAppDaoSession().getCategoryDao().insertInTx(
                new Category("1", "A", "0", "main", "sub"), new Category("2", "B", "0", "main", "movies"),
                new Category("3", "C", "0", "main", ""), new Category("4", "D", "0", "main", "songs"),
                new Category("11", "E", "1", "sub", "movies"), new Category("12", "F", "1", "sub", "sub"),
                new Category("13", "G", "1", "sub", ""), new Category("14", "H", "2", "sub", "movies"));
        // Rows 3 (empty) and 4 (songs) drop out, leaving [1, 2].
        assertEquals("[1, 2]", ids(catDao.getMainCategories()));
        // Under "1", row 13 drops for its empty type and row 14 belongs to "2", leaving [11, 12].
        assertEquals("[11, 12]", ids(catDao.getSubCategories("1")));
        assertEquals("[14]", ids(catDao.getSubCategories("2")));
    }

    @Test
    public void yearsNewestFirstThenYearMoviesThenMovie() {
        // Years come newest first, 2019, 2018, 2017, so position 1 is 2018.
        RecyclerView list = openHomeTab(2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2019", rowText(list, 0));
        assertEquals("2017", rowText(list, 2));
        tap(list, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoviesByYearActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2018", next.getStringExtra("movie_year"));

        MoviesByYearActivity year = Robolectric.buildActivity(MoviesByYearActivity.class, next).setup().get();
        RecyclerView movies = year.findViewById(R.id.list);
        waitFor(() -> movies.getAdapter().getItemCount() == 3);
        assertEquals("Megha Raagam", rowText(movies, 0));
        assertEquals("Nila Paadal", rowText(movies, 2));
        // The click goes to the row's list_item view, not the row itself, and opens the third
        // movie, 106.
        movies.getLayoutManager().findViewByPosition(2).findViewById(R.id.list_item).performClick();
        Intent songs = shadowOf(year).getNextStartedActivity();
        assertEquals(SongsFromMovieActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("106", songs.getStringExtra("movie_id"));
    }

    /**
     * Home closing meets a year tapped just before and error answers still on the way: nothing
     * opens and no toast is made for the closed screen.
     */
    @Test
    public void homeClosedBeforeTapOrAnswersArriveOpensNothing() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        RecyclerView years = showTab(2);
        waitFor(() -> years.getAdapter().getItemCount() == 3);
        // press posts the click without running it; destroying home before the idle leaves that
        // click to meet a closed screen, and nothing may start.
        press(years, 0);
        home.pause().stop().destroy();
        idle(300);
        assertNull(shadowOf(main).getNextStartedActivity());

        MockWebServer failing = new MockWebServer();
        // Every request gets a "failed" result whose body arrives 500 ms late, long enough for
        // home to close first.
        failing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"result\":\"failed\",\"list\":[]}")
                        .setBodyDelay(500, TimeUnit.MILLISECONDS);
            }
        });
        failing.start(InetAddress.getLoopbackAddress(), 0);
        // Points ApiClient at the failing server for the rest of this test; the next test's
        // startServer sets the property back.
        System.setProperty("tamilsongs.server", failing.url("/").toString());
        // With no stored latest movies, the new home has to ask the server; the wait below expects
        // exactly that one request.
        MyApplication.getStaticDaoSession(main).getMoviesLatestDao().deleteAll();
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup();
            // 100 ms lets home send its request before it is destroyed, while the 500 ms delay
            // holds the answer back until after.
            idle(100);
            home.pause().stop().destroy();
            waitFor(() -> failing.getRequestCount() == 1);
            // settle runs the looper past the delayed answer, so any toast it would raise exists
            // by the time of the check.
            settle();
            assertNull(ShadowToast.getLatestToast());
        } finally {
            // Runs even when an assertion fails, so the server's port and threads do not outlive
            // the test.
            failing.shutdown();
        }
    }

    /**
     * URLRequestManager's windows: with the server gone, home still shows the stored lists until
     * latest movies pass 6 h and latest songs 24 h; then the stale rows are dropped.
     */
    @Test
    public void cacheWindowsSixAndTwentyFourHours() {
        RecyclerView songs = openHomeTab(4);
        RecyclerView movies = showTab(0);
        // Opening songs and then movies on the same home loads both lists and stamps both keys
        // before the server stops.
        waitFor(() -> songs.getAdapter().getItemCount() == 30 && movies.getAdapter().getItemCount() == 8);
        server.stop();
        // With the server gone, a reopened home can show only stored rows; both windows are still
        // fresh, so "8 30".
        assertEquals("8 30", reopenHome());
        // 7 h is past the 6 h movies window but inside the 24 h songs window, giving "0 30".
        stampHoursAgo("new_movies_page_1", 7);
        stampHoursAgo("latest_tracks_page_1", 7);
        assertEquals("0 30", reopenHome());
        // 25 h passes the songs window too, so both lists come up empty.
        stampHoursAgo("latest_tracks_page_1", 25);
        assertEquals("0 0", reopenHome());
    }

    /** Offline on home, each list shows its retry layout; online, Retry reloads. */
    @Test
    public void homeOfflineShowsRetryLayoutsAndRetryReloads() {
        setOnline(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] pages = new View[5];
        // Tab 3 is left out of both loops; pages has 5 slots so tab numbers index it directly.
        for (int tab : new int[]{0, 1, 2, 4}) {
            // The list's grandparent is the page view holding no_internet_layout, containerLayout
            // and btnRetry.
            pages[tab] = ((View) showTab(tab).getParent().getParent());
            assertTrue(shown(pages[tab].findViewById(R.id.no_internet_layout)));
        }
        setOnline(true);
        for (int tab : new int[]{0, 1, 2, 4}) {
            pages[tab].findViewById(R.id.btnRetry).performClick();
            RecyclerView list = pages[tab].findViewById(R.id.list);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertFalse(shown(pages[tab].findViewById(R.id.no_internet_layout)));
            assertTrue(shown(pages[tab].findViewById(R.id.containerLayout)));
        }
        // Offline, home asked for nothing, so the single years request is the one Retry made.
        assertEquals(1, server.getRequestCount("get_years_list"));
    }

    /** Row counts of the latest movies and latest songs pages of a newly opened home. */
    private String reopenHome() {
        // Songs are counted before switching to tab 0, with no wait, so only rows shown from
        // storage right after building are counted.
        int songs = openHomeTab(4).getAdapter().getItemCount();
        return showTab(0).getAdapter().getItemCount() + " " + songs;
    }

    /**
     * Moves a stamp back in time instead of waiting: 7 hours is 25200000 ms before now, and update
     * writes it to the same row. unique() expects at most one row for the key.
     */
    private void stampHoursAgo(String key, int hours) {
        UrlRequestDao dao = MyApplication.getStaticDaoSession(main).getUrlRequestDao();
        UrlRequest stamp = dao.queryBuilder().where(UrlRequestDao.Properties.Url.eq(key)).unique();
        stamp.setRequestDate(new Date(System.currentTimeMillis() - hours * 3600000L));
        dao.update(stamp);
    }

    /**
     * Catalogue ids in list order, e.g. "[11, 12]", so a whole filter result compares as one
     * string.
     */
    private static String ids(List<Category> categories) {
        List<String> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getCatId());
        }
        return ids.toString();
    }

    /**
     * Builds a new home on each call, replacing main.
     */
    private RecyclerView openHomeTab(int tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return showTab(tab);
    }

    /**
     * Selecting the tab and idling the looper lets the page's fragment create its view; get(tab)
     * relies on the fragments being added in tab order.
     */
    private RecyclerView showTab(int tab) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.list);
    }
}
