/*
 * Robolectric tests that start each screen reached from home with a built Intent, wait for its
 * list to fill from a fresh MusicServerStub, then check row texts, the next started activity and
 * its extras, toasts and which layout is visible. The start helper runs the whole launch
 * lifecycle, category and movie build the extras the screens read, and search drives the search
 * box through its editor action. The server's per-endpoint request counts prove whether a screen
 * went to the network or drew from its store. Every test begins from freshApp and the server
 * started in setUp, and tearDown puts the device back online.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static com.peldato.tamilsongs.AppTestSupport.layout;
import static com.peldato.tamilsongs.AppTestSupport.row;
import static com.peldato.tamilsongs.AppTestSupport.rowText;
import static com.peldato.tamilsongs.AppTestSupport.rowTitle;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.settle;
import static com.peldato.tamilsongs.AppTestSupport.shown;
import static com.peldato.tamilsongs.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.models.PlaySong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.MusicServerStub;

/**
 * The screens opened from home, against the server stand-in (or
 * MockWebServer for a failing server), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    /**
     * Started anew for each test, so getRequestCount(endpoint) only counts calls made by the
     * current test.
     */
    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        // The app is reset before the server starts, so stored playlists and cached lists asserted
        // below come from this test alone.
        AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Several tests switch the device offline; restoring it here keeps the next test from
        // starting without a network.
        setOnline(true);
        server.stop();
    }

    @Test
    public void subCategoriesListAndTapOpensCategoryMovies() {
        SubCategoryActivity screen = start(SubCategoryActivity.class, category("1", "Music Directors"));
        RecyclerView list = screen.findViewById(R.id.list);
        // Loading is asynchronous, so waitFor polls until both sub-categories have arrived before
        // any row is read.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ilango Venu", rowText(list, 0));
        assertEquals("Sathya Prakash", rowText(list, 1));
        // The second row ("Sathya Prakash") must open CatMoviesActivity with category_id "12", the
        // id the server gives that row.
        tap(list, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CatMoviesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("category_id"));
    }

    @Test
    public void categoryMoviesListAndTapOpensMovie() {
        CatMoviesActivity screen = start(CatMoviesActivity.class, category("11", "Ilango Venu"));
        RecyclerView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Velli Nila", rowText(list, 0));
        assertEquals("Thendral Paathai", rowText(list, 3));
        // Row 3 is reached through the layout manager after layout(list), so it must exist as an
        // attached view; the click goes to its list_item child and must carry that movie's id,
        // "107".
        layout(list).getLayoutManager().findViewByPosition(3).findViewById(R.id.list_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SongsFromMovieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("movie_id"));
    }

    @Test
    public void movieSongsBannerAndPlayAll() {
        SongsFromMovieActivity screen = start(SongsFromMovieActivity.class, movie());
        RecyclerView list = screen.findViewById(R.id.list);
        ImageView banner = screen.findViewById(R.id.imgView);
        // The banner is fetched on its own from key_img_url, so the wait covers both the six rows
        // and a non-null drawable.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && banner.getDrawable() != null);
        assertEquals("Velli Nila Vaa", rowText(list, 0));
        assertEquals("Nila Theme", rowText(list, 5));
        assertEquals("Velli Nila", ((TextView) screen.findViewById(R.id.movie_title)).getText().toString());

        // Play All starts PlayActivity2 with force_play and writes all six songs into PlayDao
        // under playlist id "movie_songs_id", with the first song as the current one.
        screen.findViewById(R.id.btnPlayAll).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("force_play", false));
        PlayDao playDao = new PlayDao(screen);
        List<PlaySong> playlist = playDao.getcurrentPlaySongList();
        assertEquals(6, playlist.size());
        assertEquals("movie_songs_id", playDao.getCurrentPlaySong().getPlaylistId());
        assertEquals(playlist.get(0).getSongId(), playDao.getCurrentPlaySong().getSongId());
    }

    /** The 24 h window per movie: a second visit draws from the store without a request. */
    @Test
    public void movieSongsCachedPerMovieForADay() {
        // The second screen is checked without waitFor, so its six rows must already be there from
        // the store, and the endpoint must have been called exactly once.
        RecyclerView first = start(SongsFromMovieActivity.class, movie()).findViewById(R.id.list);
        waitFor(() -> first.getAdapter().getItemCount() == 6);
        SongsFromMovieActivity again = start(SongsFromMovieActivity.class, movie());
        assertEquals(6, ((RecyclerView) again.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(1, server.getRequestCount("get_mp3s_by_movie"));
    }

    /**
     * A query in another case highlights the match and the row keeps the names' own letters. The
     * answer to a query replaced before it came is dropped.
     */
    @Test
    public void searchShowsHighlightedRows() {
        SearchActivity screen = start(SearchActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.list);
        // "Kadal" is sent first and then replaced by "nILA"; both requests reach the server, but
        // only the second answer may fill the list.
        search(screen, "Kadal");
        search(screen, "nILA");
        waitFor(() -> server.getRequestCount("get_mp3s_by_search") == 2 && list.getAdapter().getItemCount() == 10);
        // settle lets any late answer to "Kadal" arrive, so the next assertion proves it did not
        // replace the ten "nILA" rows.
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        TextView title = rowTitle(list, 0);
        assertEquals("Velli Nila Vaa", title.getText().toString());
        // The query was "nILA", yet the highlighted text is "Nila", so matching ignores case while
        // the row keeps the title's own letters.
        assertEquals("Nila", highlighted(title));
        TextView movie = row(list, 0).findViewById(R.id.subtitle);
        assertEquals("Velli Nila", movie.getText().toString());
        assertEquals("Nila", highlighted(movie));
    }

    /**
     * Requires exactly one ForegroundColorSpan and returns the text it covers; for "Velli Nila
     * Vaa" with the span over characters 6 to 10 the result is "Nila". The cast fails if the view
     * holds plain, unstyled text.
     */
    private static String highlighted(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    /** Search's toasts: an empty query asks for one, offline says so; neither asks the server. */
    @Test
    public void searchEmptyQueryAndOfflineToasts() {
        SearchActivity screen = start(SearchActivity.class, null);
        // A query of only spaces counts as empty.
        search(screen, "   ");
        assertEquals("Please type something in the search box", ShadowToast.getTextOfLatestToast());
        setOnline(false);
        search(screen, "Nila");
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // Zero search requests shows that both the empty-query and the offline checks stop before
        // any network call.
        assertEquals(0, server.getRequestCount("get_mp3s_by_search"));
    }

    @Test
    public void missingCategoryIdSaysSomethingWentWrong() {
        // The Intent has no category_id, so the screen must show the error toast and the retry
        // layout without calling the server.
        SubCategoryActivity screen = start(SubCategoryActivity.class, new Intent());
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen.findViewById(R.id.no_internet_layout)));
        assertEquals(0, server.getRequestCount("get_sub_cats_qq"));
    }

    /** Offline on the opened screens shows the retry layout; online, Retry reloads. */
    @Test
    public void offlineScreensShowRetryAndRetryReloads() {
        setOnline(false);
        // All three screens are started while offline and checked at once, so the retry layout
        // must appear without waiting on any request.
        Activity[] screens = {start(SubCategoryActivity.class, category("1", "Music Directors")),
                start(CatMoviesActivity.class, category("11", "Ilango Venu")),
                start(SongsFromMovieActivity.class, movie())};
        for (Activity screen : screens) {
            assertTrue(shown(screen.findViewById(R.id.no_internet_layout)));
        }
        setOnline(true);
        for (Activity screen : screens) {
            // Once back online, Retry must reload: the list fills, the retry layout hides and
            // containerLayout shows.
            screen.findViewById(R.id.btnRetry).performClick();
            RecyclerView list = screen.findViewById(R.id.list);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertFalse(shown(screen.findViewById(R.id.no_internet_layout)));
            assertTrue(shown(screen.findViewById(R.id.containerLayout)));
        }
    }

    /**
     * An unreachable server, then a failed first page of a year's movies, show the retry layout;
     * Retry shows the list.
     */
    @Test
    public void moviesByYearRetryAfterFailedPageShowsList() throws Exception {
        // Responses are served in queue order: first a "failed" result with an empty list, then a
        // success with one 2018 movie.
        MockWebServer mock = new MockWebServer();
        mock.enqueue(new MockResponse().setBody("{\"result\":\"failed\",\"list\":[]}"));
        mock.enqueue(new MockResponse().setBody("{\"result\":\"success\",\"list\":[{\"movie_id\":\"104\","
                + "\"movie_name\":\"Megha Raagam\",\"movie_year\":\"2018\"}]}"));
        mock.start(InetAddress.getLoopbackAddress(), 0);
        // A socket is bound to a free loopback port and closed at once, so connections to that
        // port are refused and the first load fails at connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // The screens read the server's base address from the tamilsongs.server system property;
        // it is pointed at the mock just before the first Retry.
        System.setProperty("tamilsongs.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            MoviesByYearActivity screen = start(MoviesByYearActivity.class,
                    new Intent().putExtra("movie_year", "2018").putExtra("title", "2018 Movies Songs "));
            waitFor(() -> shown(screen.findViewById(R.id.no_internet_layout)));
            System.setProperty("tamilsongs.server", mock.url("/").toString());
            screen.findViewById(R.id.btnRetry).performClick();
            // The first Retry takes the queued "failed" answer, so after one request the retry
            // layout is still shown and containerLayout stays hidden.
            waitFor(() -> mock.getRequestCount() == 1 && shown(screen.findViewById(R.id.no_internet_layout)));
            assertFalse(shown(screen.findViewById(R.id.containerLayout)));
            // The second Retry takes the queued success, which must replace the retry layout with
            // a one-row list.
            screen.findViewById(R.id.btnRetry).performClick();
            RecyclerView list = screen.findViewById(R.id.list);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertTrue(shown(screen.findViewById(R.id.containerLayout)));
            assertFalse(shown(screen.findViewById(R.id.no_internet_layout)));
            assertEquals("Megha Raagam", rowText(list, 0));
        } finally {
            mock.shutdown();
        }
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen has already begun
     * its first load when it is returned; SearchActivity is started with a null Intent.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent category(String id, String title) {
        return new Intent().putExtra("category_id", id).putExtra("actionbar_title", title);
    }

    private Intent movie() {
        // The banner address, the stub's base URL plus media/101.png, travels in key_img_url as
        // the Base64 encoding of its bytes.
        String banner = server.baseUrl() + "media/101.png";
        return new Intent().putExtra("movie_id", "101").putExtra("title", "Velli Nila")
                .putExtra("key_img_url", Base64.getEncoder().encodeToString(banner.getBytes()));
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String query) {
        EditText box = screen.findViewById(R.id.searchBox);
        box.setText(query);
        // IME_ACTION_SEARCH takes the same path as pressing the keyboard's search key, so the
        // search runs without tapping any button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
