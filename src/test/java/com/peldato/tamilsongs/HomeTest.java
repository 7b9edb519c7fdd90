/*
 * Checks MainActivity, the home screen: toolbar menu and drawer entries start the expected
 * activities, the launch count rises with each online setup, and the Songs tab loads one server
 * page. It also covers the back press, which shows the rating popup on the tenth launch when
 * online, and the floating mini-player, which follows a MusicService the test starts and binds by
 * hand. setUp gives each test a fresh app and a running stub server; tearDown stops the server.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.fragments.FragmentLatestSongs;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.service.MusicService;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import server.MusicServerStub;

/**
 * The home screen's menus and pages, the back-press rules and the mini-player.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;
    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity consumes the intent, so successive calls read the started
        // activities in order.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeMenusPagesAndLaunchCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each MainActivity setup counts one launch; the second build in this test raises the
        // count to 2.
        assertEquals(1, new LaunchCountManager(app).getLaunchCount());

        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), next(main));
        shadowOf(main).clickMenuItem(R.id.downloads);
        assertEquals(DownloadsActivity.class.getName(), next(main));
        shadowOf(main).clickMenuItem(R.id.now_playing);
        assertEquals(PlayActivity2.class.getName(), next(main));
        shadowOf(main).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.peldato.tamilsongs",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StaticUtilites.getShareAppText(app), share.getStringExtra(Intent.EXTRA_TEXT));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer entry's result is read only after idling 300 ms, so the activity has started
        // by then.
        nav.getMenu().performIdentifierAction(R.id.downloads, 0);
        idle(300);
        assertEquals(DownloadsActivity.class.getName(), next(main));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 4 holds FragmentLatestSongs, found through the fragment manager; its list must fill
        // to exactly one server page of PAGE_SIZE items.
        tabs.getTabAt(4).select();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        FragmentLatestSongs songs = (FragmentLatestSongs) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentLatestSongs).findFirst().get();
        RecyclerView list = songs.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == MusicServerStub.PAGE_SIZE);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, new LaunchCountManager(app).getLaunchCount());
    }

    @Test
    public void backOffersRatingAtTenOnlineAndExitsOffline() {
        LaunchCountManager counts = new LaunchCountManager(app);
        // With the count at 9, this setup makes it 10, and back then shows the rating popup
        // instead of finishing. Tapping rate closes the popup and opens the market page, and the
        // next back finishes.
        counts.setLaunchCount(9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(main.isFinishing());
        popup.getContentView().findViewById(R.id.rate_app).performClick();
        assertFalse(popup.isShowing());
        assertEquals("market://details?id=com.peldato.tamilsongs",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Offline, the setup leaves the count at 29, so that launch is not counted, and back
        // finishes at once.
        counts.setLaunchCount(29);
        setOnline(false);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertEquals(29, counts.getLaunchCount());
    }

    @Test
    public void miniPlayerPlaysPausesSkipsAndOpensPlayer() {
        PlayDao playDao = new PlayDao(app);
        // Two live songs, s1 and s2, with indexes 1 and 2 in favorite. Each URL gets shadow media
        // info (3000 ms duration, 100 ms preparation delay) so ShadowMediaPlayer can prepare it.
        for (int i = 1; i <= 2; i++) {
            PlaySong song = new PlaySong();
            song.setPlaylistId("favorite");
            song.setSongId("s" + i);
            song.setTitle("Song " + i);
            song.setMp3Url(server.baseUrl() + "media/" + i + ".mp3");
            song.setMp3UrlType("live");
            song.setStatus(1);
            song.setIndex(i);
            playDao.addSong(song);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getMp3Url()),
                    new ShadowMediaPlayer.MediaInfo(3000, 100));
        }
        playDao.setCurrentPlay("favorite", "s1");
        // The service is built and playing before any activity exists; idling 200 ms lets
        // preparation finish.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        service.playNewSong(server.baseUrl() + "media/1.mp3", "Song 1", "", "live");
        idle(200);
        assertTrue(service.isPlaying());
        // A running-services entry and a bind answer are both faked so that MainActivity's lookup
        // and bind reach this very service instance.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindService(running.service, service.onBind(null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View player = main.findViewById(R.id.layout_floating_play);
        // The mini-player starts hidden and becomes visible after about a second of idling,
        // showing the current title.
        assertEquals(View.GONE, player.getVisibility());
        idle(1100);
        assertEquals(View.VISIBLE, player.getVisibility());
        TextView title = player.findViewById(R.id.title);
        assertEquals("Song 1", title.getText().toString());

        // btnPlay pauses the playing song; btnNext moves the current song to s2, updates the title
        // and plays again once preparation finishes.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(service.isPlaying());
        player.findViewById(R.id.btnNext).performClick();
        idle(200);
        assertEquals("s2", playDao.getCurrentPlaySong().getSongId());
        assertEquals("Song 2", title.getText().toString());
        assertTrue(service.isPlaying());

        // Tapping the track area opens PlayActivity2 with show_songs set.
        player.findViewById(R.id.float_track).performClick();
        idle(200);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("show_songs", false));
    }
}
