/*
 * Drives the app's screens end to end under Robolectric: the home tabs, PlayActivity2 with its
 * controls and song-list page, SongsFromMovieActivity, and the MusicService notification. Songs
 * come from a MusicServerStub started for each test, and every media source reports one minute, so
 * playback, completion and the time display advance as the looper idles. openPlayer is the usual
 * entry point. It builds a MusicService, registers its binder for bindService, starts
 * PlayActivity2 with the given intent and keeps the service in the service field. The popup,
 * context-menu and list helpers reach rows, menus and dialogs through Robolectric shadows.
 */
package com.peldato.tamilsongs.play;

import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.row;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.tap;
import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.peldato.tamilsongs.AppTestSupport;
import com.peldato.tamilsongs.MainActivity;
import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.SongsFromMovieActivity;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.fragments.FragmentPlayListExplorer;
import com.peldato.tamilsongs.fragments.FragmentPlayListExplorerHome;
import com.peldato.tamilsongs.fragments.FragmentLatestSongs;
import com.peldato.tamilsongs.fragments.FragmentPlayMySongs;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.MusicServerStub;

/** Playing songs, the player, its song list, playlists and MusicService. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private Application app;
    private MusicServerStub server;
    private MusicService service;
    private PlayDao playDao;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
        playDao = new PlayDao(app);
        // Every source plays for a minute, as a device streaming the server's mp3 would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playFromSongsListOpensPlayerAndPlaysIt() {
        // Tab 4 holds FragmentLatestSongs. The list fills from the stub, so the test waits for its
        // first row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        idle(100);
        RecyclerView list = page(main, FragmentLatestSongs.class).findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View row = row(list, 0);
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        // Playing from the list is expected to open PlayActivity2 with force_play and to make the
        // song current in recently_played.
        row.findViewById(R.id.btnPlay).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("force_play", false));
        PlaySong current = playDao.getCurrentPlaySong();
        assertEquals("recently_played", current.getPlaylistId());
        assertEquals(title, current.getTitle());

        // The service field now holds the service the player bound to, so its MediaPlayer shadow
        // shows the song's url. The title line adds the playlist name and the online state.
        PlayActivity2 player = openPlayer(next);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(current.getMp3Url()), shadowOf(service.getMediaActions()).getDataSource());
        assertTrue(current.getMp3Url().startsWith(server.baseUrl() + "media/"));
        assertEquals(title + " (Recently Played - Online) ",
                ((TextView) player.findViewById(R.id.trackTitle)).getText().toString());
    }

    @Test
    public void playerControlsFollowSortOrderAndWrap() {
        threeSongs();
        // Alpha is current. In the default order, newest index first (Charlie 300, Alpha 200,
        // Bravo 100), Next gives Bravo and then wraps to Charlie, and Previous returns to Bravo.
        playDao.setCurrentPlay("recently_played", "2");
        PlayActivity2 player = openPlayer(new Intent(app, PlayActivity2.class).putExtra("force_play", true));
        TextView title = player.findViewById(R.id.trackTitle);
        assertEquals("Alpha (Recently Played - Online) ", title.getText().toString());
        assertTrue(service.isPlaying());

        // Date order, newest first: Charlie, Alpha, Bravo.
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying("Bravo");
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying("Charlie");
        player.findViewById(R.id.btnPrevious).performClick();
        assertPlaying("Bravo");

        idle(2500);
        assertEquals("0:02", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());
        assertEquals("1:00", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(3, ((SeekBar) player.findViewById(R.id.musicSeekBar)).getProgress());
        // Play toggles between pause and resume on the same song.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(service.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(service.isPlaying());

        player.findViewById(R.id.btnFavorite).performClick();
        assertTrue(playDao.getCurrentPlaySong().isFavorite());
        assertEquals(1, songs("favorite").size());

        // The play-options popup's first item turns looping on, which shows both in the toast and
        // on the MediaPlayer.
        player.findViewById(R.id.btnPlayOptions).performClick();
        clickPopupItem(0);
        assertEquals("Loop is ON", ShadowToast.getTextOfLatestToast());
        assertTrue(service.getMediaActions().isLooping());

        // Sort by file name, ascending: Alpha, Bravo, Charlie.
        shadowOf(player).clickMenuItem(R.id.sort);
        android.support.v7.app.AlertDialog sort = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.radioFileName)).setChecked(true);
        ((CheckBox) sort.findViewById(R.id.checkBoxSortOrder)).setChecked(false);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying("Charlie");
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying("Alpha");

        // With shuffle on, Next from Alpha must land on another song.
        player.findViewById(R.id.btnShuffle).performClick();
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnNext).performClick();
        assertFalse(playDao.getCurrentPlaySong().getTitle().equals("Alpha"));

        // The no-internet banner starts hidden and is expected to show once favorite is pressed
        // while offline.
        View banner = player.findViewById(R.id.no_internet_toast);
        assertEquals(View.GONE, banner.getVisibility());
        setOnline(false);
        player.findViewById(R.id.btnFavorite).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void songListPageHighlightsPlaysAndOffersOptions() throws Exception {
        threeSongs();
        playDao.setCurrentPlay("recently_played", "2");
        // show_songs opens the song-list page. In date order Alpha is row 1, and its title uses
        // the selected color.
        PlayActivity2 player = openPlayer(new Intent(app, PlayActivity2.class).putExtra("show_songs", true));
        RecyclerView list = songList(player);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView current = row(list, 1).findViewById(R.id.title);
        assertEquals("Alpha", current.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.playsong_selected_title), current.getCurrentTextColor());

        // Tapping a row plays that song, here Charlie, after 300 ms of idling.
        row(list, 0).performClick();
        idle(300);
        assertPlaying("Charlie");

        // Robolectric's DownloadManager refuses the app's "Tamil Songs/tmp" folder, which a device
        // accepts, so the download option is followed up to its check for an existing file.
        new File(SaveAndShareActions.getSDCardMP3File("Bravo.mp3")).createNewFile();
        // The options of row 2 (Bravo) offer three items. Download finds the file created above
        // and opens a second dialog whose positive button is Download.
        row(list, 2).findViewById(R.id.options).performClick();
        assertEquals("[Add to Playlist, Remove, Download]", popupItems());
        clickPopupItem(2);
        android.support.v7.app.AlertDialog again = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        again.dismiss();

        // Remove, popup item 1, takes Bravo out of both the shown list and recently_played.
        row(list, 2).findViewById(R.id.options).performClick();
        clickPopupItem(1);
        idle(10);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, songs("recently_played").size());
    }

    @Test
    public void playlistsCreatedFilledRenamedShownAndDeleted() {
        // The movie screen loads movie 101's songs from the stub. waitFor polls CommonDao until
        // they are saved. Play All then opens the player, whose explorer lists the movie playlist
        // fifth under its title.
        SongsFromMovieActivity movie = Robolectric.buildActivity(SongsFromMovieActivity.class,
                new Intent(app, SongsFromMovieActivity.class).putExtra("movie_id", "101")
                        .putExtra("title", "Velli Nila")).setup().get();
        waitFor(() -> new CommonDao(movie).getMovieSongs("101").size() > 0);
        movie.findViewById(R.id.btnPlayAll).performClick();
        PlayActivity2 player = openPlayer(shadowOf(movie).getNextStartedActivity());
        RecyclerView explorer = page(player, FragmentPlayListExplorer.class).findViewById(R.id.list);
        assertEquals("[Now Playing, Recently Played, Favorite, My Downloads (Offline), Velli Nila]", titles(explorer));
        // A row pressed while the list is rebuilt has no position yet and offers no menu.
        ContextMenu menu = new ContextMenuBuilder(app);
        explorer.getAdapter().onCreateViewHolder(explorer, 0).itemView.createContextMenu(menu);
        assertEquals(0, menu.size());

        // Add a song of the movie to a new playlist: the empty chooser opens "Create Playlist".
        RecyclerView songs = songList(player);
        // The chosen song's title is kept so that the Road Trip playlist can be checked later.
        String song = ((TextView) row(songs, 1).findViewById(R.id.title)).getText().toString();
        row(songs, 1).findViewById(R.id.options).performClick();
        // Add to Playlist opens a chooser. With no user playlist yet, its empty layout leads to
        // the create dialog, and the new Road Trip is then tapped at position 0.
        clickPopupItem(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_empty).performClick();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.title)).setText("Road Trip");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list), 0);
        assertEquals("Song added to playlist 'Road Trip'", ShadowToast.getTextOfLatestToast());

        // Delete the movie playlist from the player's explorer page.
        contextMenu(row(explorer, 4), "Delete");
        // Confirming the delete is expected to drop the movie playlist and its songs, which moves
        // Road Trip up to row 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("[Now Playing, Recently Played, Favorite, My Downloads (Offline), Road Trip]", titles(explorer));
        assertEquals(0, songs("movie_songs_id").size());

        // Rename it on home "My Play", then tap it to see its songs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle(100);
        // Tab 3 holds FragmentPlayListExplorerHome. The Edit dialog is expected to open filled
        // with the current name.
        RecyclerView myPlay = page(main, FragmentPlayListExplorerHome.class).findViewById(R.id.list);
        contextMenu(row(myPlay, 4), "Edit");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Road Trip", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Long Drive");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("[Now Playing, Recently Played, Favorite, My Downloads (Offline), Long Drive]", titles(myPlay));
        // Tapping the renamed playlist opens the player, which shows only the one song added
        // earlier.
        tap(myPlay, 4);
        PlayActivity2 shown = openPlayer(shadowOf(main).getNextStartedActivity());
        assertEquals("[" + song + "]", titles(songList(shown)));

        // Deleting from the home page is expected to leave only the four primary playlists.
        contextMenu(row(myPlay, 4), "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("[Now Playing, Recently Played, Favorite, My Downloads (Offline)]", titles(myPlay));
    }

    @Test
    public void musicServiceNotificationCompletionCallsAndClose() {
        threeSongs();
        playDao.setCurrentPlay("recently_played", "2");
        openPlayer(new Intent(app, PlayActivity2.class).putExtra("force_play", true));
        // The foreground notification's RemoteViews are inflated into real views so their buttons
        // can be clicked. Each click only records a service start, which
        // deliverStartedServiceIntent then passes to onStartCommand.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        View buttons = notification.contentView.apply(app, new FrameLayout(app));

        // From Alpha, Next gives Bravo and Previous returns to Alpha in date order. Play then
        // pauses and resumes.
        buttons.findViewById(R.id.btnNext).performClick();
        deliverStartedServiceIntent();
        assertPlaying("Bravo");
        buttons.findViewById(R.id.btnPrevious).performClick();
        deliverStartedServiceIntent();
        assertPlaying("Alpha");
        buttons.findViewById(R.id.btnPlay).performClick();
        deliverStartedServiceIntent();
        assertFalse(service.isPlaying());
        buttons.findViewById(R.id.btnPlay).performClick();
        deliverStartedServiceIntent();
        assertTrue(service.isPlaying());

        // Idling through the source's full 60000 ms completes Alpha, and the service is expected
        // to move on to Bravo.
        idle(60000);
        assertPlaying("Bravo");

        // A ringing call pauses playback, and the notification's Play resumes it. Going off-hook
        // pauses it again.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPlaying());
        buttons.findViewById(R.id.btnPlay).performClick();
        deliverStartedServiceIntent();
        assertTrue(service.isPlaying());
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(service.isPlaying());

        // Close is expected to stop the service and end its foreground state.
        buttons.findViewById(R.id.btnClose).performClick();
        deliverStartedServiceIntent();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    // ---- helpers ----

    /** Three live songs in recently_played, added in the order Bravo, Alpha, Charlie. */
    private void threeSongs() {
        // Indexes are 100, 200 and 300 in insertion order, which makes date order, newest first,
        // Charlie, Alpha, Bravo.
        String[][] rows = {{"1", "Bravo"}, {"2", "Alpha"}, {"3", "Charlie"}};
        for (int i = 0; i < rows.length; i++) {
            PlaySong ps = new PlaySong();
            ps.setPlaylistId("recently_played");
            ps.setSongId(rows[i][0]);
            ps.setTitle(rows[i][1]);
            ps.setMp3Url(server.baseUrl() + "media/" + rows[i][0] + ".mp3");
            ps.setMp3UrlType("live");
            ps.setStatus(1);
            ps.setIndex(100 * (i + 1));
            playDao.addSong(ps);
        }
    }

    /**
     * Checks the title at once, then, after 50 ms, checks that the service's player holds that
     * song's url and is playing.
     */
    private void assertPlaying(String title) {
        PlaySong current = playDao.getCurrentPlaySong();
        assertEquals(title, current.getTitle());
        idle(50);
        assertEquals(DataSource.toDataSource(current.getMp3Url()), shadowOf(service.getMediaActions()).getDataSource());
        assertTrue(service.isPlaying());
    }

    private List<PlaySong> songs(String playlistId) {
        List<PlaySong> result = new ArrayList<>();
        for (PlaySong ps : playDao.getAllPlaySongs()) {
            if (ps.getPlaylistId().equals(playlistId)) {
                result.add(ps);
            }
        }
        return result;
    }

    /**
     * Passes the oldest recorded service start to the service. openPlayer clears earlier starts,
     * so this is the one just triggered.
     */
    private void deliverStartedServiceIntent() {
        Intent intent = shadowOf(app).getNextStartedService();
        service.onStartCommand(intent, 0, 1);
        idle(50);
    }

    /**
     * Returns the list inside the player's FragmentPlayMySongs, and fails the test if that page is
     * absent.
     */
    private static RecyclerView songList(PlayActivity2 player) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentPlayMySongs) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no song list");
    }

    /**
     * Lists the title of every adapter row, using AppTestSupport.row to get each row's view.
     */
    private static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles.toString();
    }

    /** Long-presses a row and picks an entry of the context menu it opens. */
    private static void contextMenu(View row, String entry) {
        // Under Robolectric, a long press shows the context menu as an AlertDialog, whose list
        // entries are matched by title. An unknown entry fails the test.
        row.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(entry)) {
                items.performItemClick(null, i, i);
                idle(10);
                return;
            }
        }
        throw new AssertionError("no context entry " + entry);
    }

    /**
     * The popup's content is either the ListView itself or a container that holds it somewhere
     * below.
     */
    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        if (content instanceof ListView) {
            return (ListView) content;
        }
        return findList((ViewGroup) content);
    }

    /**
     * Searches depth-first and returns the first ListView it finds, or null if the tree has none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }

    private static String popupItems() {
        ListView list = popupList();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return items.toString();
    }

    /**
     * Passes the position as both the position and the id of the click.
     */
    private static void clickPopupItem(int position) {
        ListView list = popupList();
        list.performItemClick(null, position, position);
        idle(10);
    }

    /**
     * The service must exist and its binder must be registered before setup, because the activity
     * binds during setup. The 600 ms idle lets the player start, and clearing the recorded starts
     * leaves only those made later.
     */
    private PlayActivity2 openPlayer(Intent intent) {
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(intent));
        PlayActivity2 player = Robolectric.buildActivity(PlayActivity2.class, intent).setup().get();
        idle(600);
        shadowOf(app).clearStartedServices();
        return player;
    }

    /**
     * Returns the view of the first fragment of the given type, and fails the test if none is
     * shown.
     */
    private static View page(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

}
