/*
 * Robolectric tests for the download rules: new file names from SaveAndShareActions, the
 * downloaded-files filter in SongsManager, download rows drawn by DownloadMangerListAdapter, the
 * completion broadcast's failure path, and PlaylistService's pruning. Files are written into the
 * mp3 and temp folders that SaveAndShareActions reports after freshApp, and download states are
 * forced through DownloadsSupport.status before rows are drawn or broadcasts sent. The complete
 * helper delivers a completion broadcast and idles the main looper so the receiver has run before
 * any assertion.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.DownloadsSupport.status;
import static com.peldato.tamilsongs.DownloadsSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.adapters.DownloadMangerListAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.library.SongsManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.PlaySongDao;
import com.peldato.tamilsongs.service.PlaylistService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules downloads rest on: free file names, the downloaded-files filter, the download
 * row per status, the receiver's failure path and PlaylistService's reset and pruning.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private Application app;
    private File mp3s;
    private File tmp;

    @Before
    public void setUp() {
        // The app is reset before the folder paths are read, so both folders start empty for each
        // test.
        app = AppTestSupport.freshApp();
        mp3s = new File(SaveAndShareActions.getSDCardMP3Path());
        tmp = new File(SaveAndShareActions.getSDCardMP3TempPath());
    }

    @Test
    public void freeNamesCountFromOneAndTempNamesAvoidBothFolders() throws IOException {
        // With no song.mp3 the plain name is free; each taken name pushes the counter on: song(1),
        // then song(2).
        assertEquals("song.mp3", SaveAndShareActions.createNewFileName("song", "mp3"));
        write(new File(mp3s, "song.mp3"), 10, 0);
        assertEquals("song(1).mp3", SaveAndShareActions.createNewFileName("song", "mp3"));
        write(new File(mp3s, "song(1).mp3"), 10, 0);
        assertEquals("song(2).mp3", SaveAndShareActions.createNewFileName("song", "mp3"));

        // A song(2).mp3 in the temp folder leaves createNewFileName at song(2) but makes
        // createNewTempFileName skip to song(3), so temp names avoid both folders while permanent
        // names check only the mp3 folder.
        write(new File(tmp, "song(2).mp3"), 10, 0);
        assertEquals("song(2).mp3", SaveAndShareActions.createNewFileName("song", "mp3"));
        assertEquals("song(3).mp3", SaveAndShareActions.createNewTempFileName("song", "mp3"));
        // With a null extension the given name comes back unchanged: "tune.mp3".
        assertEquals("tune.mp3", SaveAndShareActions.createNewTempFileName("tune.mp3", null));
    }

    @Test
    public void downloadedFilesAreMp3OrMP3OverFiftyThousandBytesNewestFirst() throws IOException {
        // limit.mp3 at exactly 50000 bytes is dropped (the size must be greater), mixed.Mp3 and
        // song.mp3.part are dropped by name, and the last argument to write sets the order in
        // which upper.MP3 comes before over.mp3.
        write(new File(mp3s, "limit.mp3"), 50000, 0);
        write(new File(mp3s, "over.mp3"), 50001, 2000);
        write(new File(mp3s, "upper.MP3"), 60000, 1000);
        write(new File(mp3s, "mixed.Mp3"), 60000, 0);
        write(new File(mp3s, "song.mp3.part"), 60000, 0);

        Cursor c = new SongsManager().getDownloadedMp3();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("song_title")) + " " + c.getLong(c.getColumnIndex("song_size")));
        }
        assertEquals("[upper.MP3 60000, over.mp3 50001]", rows.toString());
    }

    @Test
    public void downloadRowShowsStatusSizeProgressAndOnlyItsButtons() {
        // Each case is {status, bytes so far, total}; the last uses status 0, which matches no
        // DownloadManager status.
        int[][] cases = {{DownloadManager.STATUS_PENDING, 0, 0}, {DownloadManager.STATUS_RUNNING, 512, 2048},
                {DownloadManager.STATUS_PAUSED, 1024, 2048}, {DownloadManager.STATUS_SUCCESSFUL, 2048, 2048},
                {DownloadManager.STATUS_FAILED, 1536, 2048}, {0, 0, 2048}};
        MyDownloadManager downloads = new MyDownloadManager(app);
        for (int[] each : cases) {
            status(downloads.newDownload("http://127.0.0.1/media/a.mp3", "a"), each[0], each[1], each[2]);
        }
        DownloadMangerListAdapter adapter = new DownloadMangerListAdapter(app, downloads.getDownloadsList());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are inflated into a FrameLayout with the app theme, so theme attributes in the
            // row layout resolve.
            View row = adapter.getView(i, null, new FrameLayout(new ContextThemeWrapper(app, R.style.AppTheme)));
            ProgressBar bar = row.findViewById(R.id.downloadProgressBar);
            rows.add(((TextView) row.findViewById(R.id.txtStatus)).getText() + " '"
                    + ((TextView) row.findViewById(R.id.textDataSize)).getText() + "' " + bar.getProgress()
                    + shown(bar, "bar") + shown(row.findViewById(R.id.btnStop), "stop")
                    + shown(row.findViewById(R.id.btnRetry), "retry") + shown(row.findViewById(R.id.btnCancel), "cancel"));
        }
        // Progress is bytes over total: 512/2048 gives 25, 1024 gives 50 and 1536 gives 75; the
        // unknown status shows "Error" with no bar and no buttons.
        assertEquals("[waiting '' 0 bar cancel, Downloading '512 B/2.0 KB' 25 bar stop,"
                + " Waiting for network '1.0 KB/2.0 KB' 50 bar stop, success '2.0 KB' 100,"
                + " interrupted '1.5 KB/2.0 KB' 75 retry, Error '' 0]", rows.toString());
    }

    @Test
    public void failedOrUnknownDownloadMovesNothingYetPlaylistsAreRefreshed() throws IOException {
        // The title "Lost Song" names the temp file "Lost Song.mp3", which is written so a move
        // would have something to take.
        long id = new MyDownloadManager(app).newDownload("http://127.0.0.1/media/a.mp3", "Lost Song");
        status(id, DownloadManager.STATUS_FAILED, 0, 60000);
        write(new File(tmp, "Lost Song.mp3"), 60000, 0);

        // For a failed download the file stays in the temp folder, nothing reaches the mp3 folder,
        // notification 1 reports the failure, and PlaylistService is still started.
        complete(id);
        assertTrue(new File(tmp, "Lost Song.mp3").exists());
        assertEquals(0, mp3s.list().length);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Download Failed!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lost Song.mp3 Please Try Again", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PlaylistService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // An id that was never issued posts no notification, yet PlaylistService is started all
        // the same.
        complete(id + 100);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(PlaylistService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void playlistServiceTurnsOffVanishedDownloadsAndKeepsLiveOrPresentSongs() throws IOException {
        // Kept.mp3 exists on disk while Gone.mp3 does not; the favorites also hold an empty path
        // and a live URL.
        write(new File(mp3s, "Kept.mp3"), 60000, 0);
        PlayDao playDao = new PlayDao(app);
        playDao.addSong(DownloadsSupport.local("my_downloads", new File(mp3s, "Gone.mp3").getPath()));
        playDao.addSong(DownloadsSupport.local("favorite", new File(mp3s, "Kept.mp3").getPath()));
        playDao.addSong(DownloadsSupport.local("favorite", ""));
        PlaySong live = DownloadsSupport.local("favorite", "http://127.0.0.1/media/a.mp3");
        live.setMp3UrlType("live");
        playDao.addSong(live);

        DownloadsSupport.runPlaylistService();
        // Only Kept.mp3 is listed, yet my_downloads holds two rows: the Gone.mp3 row stays in the
        // table but is no longer listed, and the second row is the Kept.mp3 file found in the mp3
        // folder. All three favorites remain.
        assertEquals("[Kept.mp3]", DownloadsSupport.titles(playDao, "my_downloads"));
        assertEquals(2, playDao.getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.eq("my_downloads")).count());
        assertEquals(3, playDao.getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.eq("favorite")).count());
    }

    private void complete(long id) {
        // The broadcast is limited to the app's package and carries the download id the receiver
        // looks up.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast, so the receiver has finished before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(View view, String name) {
        // Returns " name" for a visible view and an empty string otherwise, so each row reads as
        // one string such as "... 25 bar stop".
        return view.getVisibility() == View.VISIBLE ? " " + name : "";
    }
}
