/*
 * Exercises PlayDao, the CurrentPlayerAction singleton, UserPlaylistDao and MusicService directly
 * on a fresh app, with no player screen. The add helper writes PlaySong rows whose index orders
 * them by date. Each row's url points at the stub's media path for live songs or at a nonexistent
 * /missing/ file for local ones. Tests choose a sort type and order on CurrentPlayerAction, set
 * the current song through PlayDao and step with setNextSong and setPreviousSong, then read back
 * the current song and the ordered list. Row-level checks bypass PlayDao and query the greenDAO
 * session from MyApplication.
 */
package com.peldato.tamilsongs.play;

import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.peldato.tamilsongs.AppTestSupport;
import com.peldato.tamilsongs.actions.CurrentPlayerAction;
import com.peldato.tamilsongs.appmain.MyApplication;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.MusicServerStub;

/** The rules playing rests on: PlayDao's order, playlists and MusicService's error count. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    private Application app;
    private PlayDao playDao;
    private CurrentPlayerAction player;
    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
        playDao = new PlayDao(app);
        player = CurrentPlayerAction.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nextAndPreviousFollowEachSortTypeAndOrderAndWrapAtBothEnds() {
        add("mix", "1", "Charlie", 100, "live");
        add("mix", "2", "Alpha", 200, "live");
        add("mix", "3", "Bravo", 300, "live");
        // Each pair is {sort type, sort order}: type 0 sorts by index and type 1 by title, and
        // order 1 is ascending while order 0 is descending. For example, {0, 1} orders the indexes
        // 100, 200, 300 as Charlie, Alpha, Bravo, and {1, 0} orders the titles as Charlie, Bravo,
        // Alpha.
        int[][] sorts = {{0, 1}, {0, 0}, {1, 1}, {1, 0}};
        String[][] orders = {{"Charlie", "Alpha", "Bravo"}, {"Bravo", "Alpha", "Charlie"},
                {"Alpha", "Bravo", "Charlie"}, {"Charlie", "Bravo", "Alpha"}};
        for (int i = 0; i < sorts.length; i++) {
            player.setSortType(sorts[i][0]);
            player.setSortOrder(sorts[i][1]);
            String[] order = orders[i];
            // Each round starts on the first song of its expected order. Three Next steps
            // therefore give order[1], order[2] and then wrap to order[0], and three Previous
            // steps from there give order[2], order[1] and order[0].
            playDao.setCurrentPlay("mix", idOf(order[0]));
            assertEquals("sort " + i, String.join(",", order), String.join(",", titles(playDao.getcurrentPlaySongList())));
            List<String> seen = new ArrayList<>();
            for (int step = 0; step < 3; step++) {
                playDao.setNextSong();
                seen.add(playDao.getCurrentPlaySong().getTitle());
            }
            assertEquals("next " + i, order[1] + "," + order[2] + "," + order[0], String.join(",", seen));
            seen.clear();
            for (int step = 0; step < 3; step++) {
                playDao.setPreviousSong();
                seen.add(playDao.getCurrentPlaySong().getTitle());
            }
            assertEquals("previous " + i, order[2] + "," + order[1] + "," + order[0], String.join(",", seen));
        }
    }

    /** Songs added back to back get distinct, rising indexes, so Next visits each once. */
    @Test
    public void songsAddedBackToBackNeverTieAndNextVisitsEachOnce() {
        // Every row is handed index 0, yet the test expects addSong to store distinct indexes that
        // rise in insertion order. The first index must already be above the starting value of 0
        // kept in last.
        for (int i = 1; i <= 200; i++) {
            add("mix", String.valueOf(i), "Song " + i, 0, "live");
        }
        long last = 0;
        for (int i = 1; i <= 200; i++) {
            long index = rows(String.valueOf(i)).get(0).getIndex();
            assertTrue("index of song " + i, index > last);
            last = index;
        }
        // The first setCurrentPlay only gives getcurrentPlaySongList a playlist to list. The test
        // then restarts on that list's first song, so 199 Next steps must reach every other song
        // once and the 200th must wrap back to the first.
        playDao.setCurrentPlay("mix", "1");
        String first = playDao.getcurrentPlaySongList().get(0).getSongId();
        playDao.setCurrentPlay("mix", first);
        Set<String> seen = new HashSet<>();
        for (int step = 1; step < 200; step++) {
            playDao.setNextSong();
            seen.add(playDao.getCurrentPlaySong().getSongId());
        }
        assertEquals(199, seen.size());
        assertFalse(seen.contains(first));
        playDao.setNextSong();
        assertEquals(first, playDao.getCurrentPlaySong().getSongId());
    }

    @Test
    public void offlineOnlyLocalSongsArePickedAndRemovedRowsAreHidden() {
        // Songs 1 and 3 are local and 2 and 4 are live, and the sort is ascending by index. While
        // offline, stepping is expected to skip live songs: Next goes One to Three, wraps to One,
        // and Previous goes back to Three. With shuffle on, the only other local song is One.
        add("mix", "1", "One", 100, "local");
        add("mix", "2", "Two", 200, "live");
        add("mix", "3", "Three", 300, "local");
        add("mix", "4", "Four", 400, "live");
        player.setSortOrder(1);
        playDao.setCurrentPlay("mix", "1");
        setOnline(false);
        // The current song is local, and with the device offline isCurrentSongOffline is expected
        // to return true.
        assertTrue(playDao.isCurrentSongOffline());
        playDao.setNextSong();
        assertEquals("Three", playDao.getCurrentPlaySong().getTitle());
        playDao.setNextSong();
        assertEquals("One", playDao.getCurrentPlaySong().getTitle());
        playDao.setPreviousSong();
        assertEquals("Three", playDao.getCurrentPlaySong().getTitle());
        playDao.toggleShuffle();
        playDao.setNextSong();
        assertEquals("One", playDao.getCurrentPlaySong().getTitle());

        // After song 3 is removed, One is the only local song left, so Next stays on it. The list
        // still shows the live songs and hides only the removed row.
        playDao.removePlaySong("mix", "3");
        playDao.setNextSong();
        assertEquals("One", playDao.getCurrentPlaySong().getTitle());
        assertEquals("[One, Two, Four]", titles(playDao.getcurrentPlaySongList()).toString());
    }

    @Test
    public void shufflePicksAnotherSongAtRandomAndStaysOnALoneSong() {
        // Across 40 shuffled steps the song must change every time and reach more than two of the
        // five songs. On a one-song playlist Previous stays put. toggleShuffle returns the new
        // state, false on the second call.
        for (int i = 1; i <= 5; i++) {
            add("mix", String.valueOf(i), "Song " + i, 100 * i, "live");
        }
        add("solo", "9", "Solo", 100, "live");
        playDao.setCurrentPlay("mix", "1");
        assertTrue(playDao.toggleShuffle());
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            String before = playDao.getCurrentPlay().getSongId();
            playDao.setNextSong();
            assertNotEquals(before, playDao.getCurrentPlay().getSongId());
            picked.add(playDao.getCurrentPlay().getSongId());
        }
        assertTrue(picked.size() > 2);
        playDao.setCurrentPlay("solo", "9");
        playDao.setPreviousSong();
        assertEquals("9", playDao.getCurrentPlay().getSongId());
        assertFalse(playDao.toggleShuffle());
    }

    @Test
    public void favoriteIsKeptInStepAcrossPlaylists() {
        // Song 1 sits in both mix and party. Favoring it while mix plays is expected to mark both
        // rows and add one favorite row, and the second call is expected to clear both rows and
        // remove that favorite row.
        add("mix", "1", "One", 100, "live");
        add("party", "1", "One", 100, "live");
        playDao.setCurrentPlay("mix", "1");
        playDao.setFavoriteSong();
        for (PlaySong ps : rows("1")) {
            assertTrue(ps.getPlaylistId(), ps.isFavorite());
        }
        assertEquals("[One]", titles(songsOf("favorite")).toString());

        playDao.setFavoriteSong();
        for (PlaySong ps : rows("1")) {
            assertFalse(ps.getPlaylistId(), ps.isFavorite());
        }
        assertEquals("[]", titles(songsOf("favorite")).toString());
    }

    @Test
    public void viewedPlaylistWinsAndNowPlayingClearsIt() {
        // A viewed playlist is expected to decide what getcurrentPlaySongList returns, even though
        // mix is playing. The value NOW_PLAYING is expected to clear the viewed id and return the
        // list to the playing playlist.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UserPlaylistDao playlists = UserPlaylistDao.getInstance(activity);
        add("mix", "1", "One", 100, "live");
        add("party", "2", "Two", 100, "live");
        playDao.setCurrentPlay("mix", "1");
        playlists.setViewPlaylist("party");
        assertEquals("[Two]", titles(playDao.getcurrentPlaySongList()).toString());
        playlists.setViewPlaylist("NOW_PLAYING");
        assertNull(playDao.getCurrentPlay().getViewPlaylistId());
        assertEquals("[One]", titles(playDao.getcurrentPlaySongList()).toString());
    }

    @Test
    public void primaryPlaylistsAreCreatedOnceAndRenameSurvivesAClearedSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UserPlaylistDao playlists = UserPlaylistDao.getInstance(activity);
        // Reading the playlists again must not recreate the primary ones. The 20 ms sleep makes a
        // recreated row show up as a new created date. The four primary ids come first in fixed
        // order, followed by the one user playlist.
        playlists.createUserPlayList("Old");
        long created = playlists.getPlayList().get(0).getCreatedDate().getTime();
        Thread.sleep(20);
        List<PlayList> all = playlists.getPlayList();
        assertEquals(created, all.get(0).getCreatedDate().getTime());
        assertEquals("[now_playing, recently_played, favorite, my_downloads]", ids(all.subList(0, 4)));
        assertEquals(5, all.size());

        String id = playlists.getUserPlaylist().get(0).get_id();
        // An empty name is tried before the rename to New. The static staticDaoSession field is
        // then set to null by reflection, and a new getInstance call is still expected to read the
        // name back as New.
        playlists.updatePlaylistName(id, "");
        playlists.updatePlaylistName(id, "New");
        Field session = MyApplication.class.getDeclaredField("staticDaoSession");
        session.setAccessible(true);
        session.set(null, null);
        assertEquals("New", UserPlaylistDao.getInstance(activity).getPlayList(id).getName());
    }

    @Test
    public void moviePlaylistIsReplacedByTheNextMovie() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UserPlaylistDao playlists = UserPlaylistDao.getInstance(activity);
        // Each movie song's mp3 url is stored Base64-encoded in SongsByMovie. Movie 101 has two
        // songs and movie 102 has one.
        movieSong("101", "10101", "Velli Nila Vaa");
        movieSong("101", "10102", "Kaathal Mazhai");
        movieSong("102", "10201", "Maalai Neram");
        // Loading movie 102 after movie 101 is expected to replace the movie_songs_id playlist's
        // name and songs and to make its song current with movie id 102. The favorite row keeps
        // that movie id, and only one playlist has priority 50.
        playlists.addSongsToMoviePlaylist("101", "Velli Nila");
        assertEquals(2, songsOf("movie_songs_id").size());
        playlists.addSongsToMoviePlaylist("102", "Maalai");
        assertEquals("Maalai", playlists.getPlayList("movie_songs_id").getName());
        assertEquals("[Maalai Neram]", titles(songsOf("movie_songs_id")).toString());
        assertEquals("Maalai Neram", playDao.getCurrentPlaySong().getTitle());
        assertEquals("102", playDao.getCurrentPlaySong().getMovieId());
        playDao.setFavoriteSong();
        assertEquals("102", songsOf("favorite").get(0).getMovieId());
        assertEquals(1, playlists.getPlayList().stream().filter(p -> p.getPriority() == 50).count());
    }

    @Test
    public void playErrorsSkipToTheNextSongFiveTimesInARow() {
        // The media info provider is replaced for every source before the service is built, with a
        // duration of 60000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
        // One live stream comes first, at index 100, followed by three local songs whose files do
        // not exist. The ascending sort set next puts the stream first in the list.
        add("mix", "1", "Stream", 100, "live");
        for (int i = 2; i <= 4; i++) {
            add("mix", String.valueOf(i), "Gone " + i, 100 * i, "local");
        }
        player.setSortOrder(1);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        playDao.setCurrentPlay("mix", "1");
        // The song is started directly on the service, with no player screen, using the current
        // song's url and the live type.
        service.playNewSong(playDao.getCurrentPlaySong().getMp3Url(), "Stream", null, "live");
        // The stream fails each time it is tried; the local songs' files are gone.
        for (int round = 0; round < 3; round++) {
            // Each round fails the stream through its error listener if a player exists, then
            // idles 20 × 50 ms = 1000 ms so the service can react and move on.
            if (service.getMediaActions() != null) {
                shadowOf(service.getMediaActions()).invokeErrorListener(1, 0);
            }
            for (int i = 0; i < 20; i++) {
                idle(50);
            }
        }
        // Skips are counted from broadcasts with the UPDATE_SONG_VIEWS action and the
        // PLAY_NEXT_SONG message. Exactly five are expected across three failed stream attempts
        // and the three missing local files.
        int skips = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.peldato.tamilsongs.PLAY_NEXT_SONG".equals(sent.getStringExtra("com.peldato.tamilsongs.MESSAGE"))
                    && sent.getAction().equals("com.peldato.tamilsongs.UPDATE_SONG_VIEWS")) {
                skips++;
            }
        }
        assertEquals(5, skips);
    }

    // ---- helpers ----

    private PlaySong add(String playlistId, String songId, String title, long index, String type) {
        // Every row gets status 1 and the given index, and local songs get a /missing/ path that
        // the test never creates.
        PlaySong ps = new PlaySong();
        ps.setPlaylistId(playlistId);
        ps.setSongId(songId);
        ps.setTitle(title);
        ps.setMp3Url(type.equals("local") ? "/missing/" + songId + ".mp3" : server.baseUrl() + "media/" + songId + ".mp3");
        ps.setMp3UrlType(type);
        ps.setStatus(1);
        ps.setIndex(index);
        playDao.addSong(ps);
        return ps;
    }

    private void movieSong(String movieId, String songId, String name) {
        SongsByMovie song = new SongsByMovie();
        song.setMovieId(movieId);
        song.setSongId(songId);
        song.setSongName(name);
        song.setMp3Url(Base64.getEncoder().encodeToString((server.baseUrl() + "media/" + songId + ".mp3").getBytes(StandardCharsets.UTF_8)));
        MyApplication.getStaticDaoSession(app).getSongsByMovieDao().insertOrReplace(song);
    }

    /**
     * Finds a song id by title within mix only, and fails the test if the title is not there.
     */
    private String idOf(String title) {
        for (PlaySong ps : songsOf("mix")) {
            if (ps.getTitle().equals(title)) {
                return ps.getSongId();
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Keeps the rows of one playlist in the order getAllPlaySongs returns them.
     */
    private List<PlaySong> songsOf(String playlistId) {
        List<PlaySong> result = new ArrayList<>();
        for (PlaySong ps : playDao.getAllPlaySongs()) {
            if (ps.getPlaylistId().equals(playlistId)) {
                result.add(ps);
            }
        }
        return result;
    }

    /**
     * Returns the rows for one song id across all playlists, read straight from the PlaySong
     * table.
     */
    private List<PlaySong> rows(String songId) {
        return MyApplication.getStaticDaoSession(app).getPlaySongDao().queryBuilder()
                .where(com.peldato.tamilsongs.models.PlaySongDao.Properties.SongId.eq(songId)).list();
    }

    private static List<String> titles(List<PlaySong> songs) {
        List<String> titles = new ArrayList<>();
        for (PlaySong ps : songs) {
            titles.add(ps.getTitle());
        }
        return titles;
    }

    private static String ids(List<PlayList> lists) {
        List<String> ids = new ArrayList<>();
        for (PlayList pl : lists) {
            ids.add(pl.get_id());
        }
        return ids.toString();
    }
}
