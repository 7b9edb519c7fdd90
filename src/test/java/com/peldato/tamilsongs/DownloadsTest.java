/*
 * Drives downloads end to end under Robolectric: enqueuing from the movie songs screen, the
 * two-tab downloads screen, the in-progress list's refresh and buttons, the downloaded-files list,
 * the completion receiver and PlaylistService. Each test starts from AppTestSupport.freshApp and a
 * new MyDownloadManager, then fakes DownloadManager states with status and files with write. It
 * reads the screens through the helpers at the bottom: open builds DownloadsActivity, page fetches
 * a pager fragment, row lays a list out and returns a child, and rows flattens every row into one
 * string. Timed refreshes are advanced with idle.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.idle;
import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static com.peldato.tamilsongs.DownloadsSupport.local;
import static com.peldato.tamilsongs.DownloadsSupport.runPlaylistService;
import static com.peldato.tamilsongs.DownloadsSupport.status;
import static com.peldato.tamilsongs.DownloadsSupport.titles;
import static com.peldato.tamilsongs.DownloadsSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.fragments.FragmentDownloadManager;
import com.peldato.tamilsongs.fragments.FragmentDownloadsList;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.service.PlaylistService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import server.MusicServerStub;

/**
 * Downloads through the system DownloadManager (ShadowDownloadManager) into
 * Robolectric's external storage, the downloads screen, the receiver and PlaylistService.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Application app;
    private MyDownloadManager downloads;

    @Before
    public void setUp() {
        app = AppTestSupport.freshApp();
        // The test's own MyDownloadManager sees the downloads the screens enqueue, because
        // getDownloadsList reads the same shadowed system DownloadManager.
        downloads = new MyDownloadManager(app);
    }

    @Test
    public void downloadFromMovieSongsQueuesIntoTmpAsksWhenFileExistsAndSaysOffline() throws Exception {
        // The stub server supplies the movie's songs and media URLs; it is stopped in finally so a
        // failed assertion does not leave it running.
        MusicServerStub server = AppTestSupport.startServer();
        try {
            Intent intent = new Intent(app, SongsFromMovieActivity.class).putExtra("movie_id", "101");
            SongsFromMovieActivity activity = Robolectric.buildActivity(SongsFromMovieActivity.class, intent)
                    .setup().get();
            RecyclerView list = activity.findViewById(R.id.list);
            // The list fills asynchronously from the server, so the test waits for a first item.
            // Measure and layout are then needed because findViewHolderForAdapterPosition finds
            // only holders that are bound to laid-out rows.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            String song = ((TextView) row.findViewById(R.id.title)).getText().toString();

            // One click enqueues one download titled with the song plus ".mp3", taken from the
            // server's media path and written into the temporary MP3 folder. It then toasts and
            // opens DownloadsActivity with key_for_download true.
            row.findViewById(R.id.btnDownload).performClick();
            Cursor c = downloads.getDownloadsList();
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(song + ".mp3", c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            assertTrue(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)).startsWith(server.baseUrl() + "media/"));
            // Both sides are reduced to URI paths before comparing, so the file: scheme and
            // encoding do not affect the result.
            assertEquals(new File(SaveAndShareActions.getSDCardMP3TempPath(), song + ".mp3").toURI().getPath(),
                    android.net.Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            assertEquals("Download Added " + song + ".mp3", ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DownloadsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("key_for_download", false));

            // a downloaded file of that name: the dialog asks, Download queues a free name
            write(new File(SaveAndShareActions.getSDCardMP3File(song + ".mp3")), 60000, 0);
            row.findViewById(R.id.btnDownload).performClick();
            assertEquals(1, downloads.getDownloadsList().getCount());
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Song '" + song + "' is exists in downloads folder. Do you want to download?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs whatever the button click posted before the cursor is
            // read again.
            shadowOf(Looper.getMainLooper()).idle();
            c = downloads.getDownloadsList();
            assertEquals(2, c.getCount());
            c.moveToPosition(1);
            // Because name.mp3 is already taken on disk, the new entry is queued as name(1).mp3,
            // the cursor's second row.
            assertEquals(song + "(1).mp3", c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));

            // While offline the click only shows a toast; the count staying at 2 proves nothing
            // was enqueued.
            setOnline(false);
            row.findViewById(R.id.btnDownload).performClick();
            assertEquals("No Internet Connection! Try again later.", ShadowToast.getTextOfLatestToast());
            assertEquals(2, downloads.getDownloadsList().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadsScreenOpensTheTabTheExtraAsksFor() {
        // open(true) must land on tab 0 with FragmentDownloadManager, and open(false) on tab 1
        // with FragmentDownloadsList. Selecting tab 0 afterwards must also move the pager.
        DownloadsActivity inProgress = open(true);
        ViewPager pager = inProgress.findViewById(R.id.pager);
        TabLayout tabs = inProgress.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(page(inProgress, 0) instanceof FragmentDownloadManager);

        DownloadsActivity files = open(false);
        assertEquals(1, ((ViewPager) files.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((TabLayout) files.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertTrue(page(files, 1) instanceof FragmentDownloadsList);
        ((TabLayout) files.findViewById(R.id.tab_layout)).getTabAt(0).select();
        assertEquals(0, ((ViewPager) files.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void downloadManagerTabShowsRowsRefreshesActsAndPlaysFinished() throws IOException {
        // The three downloads get different shadowed states. Only the successful one gets a real
        // file, because playing it uses the file in the final MP3 folder.
        long running = downloads.newDownload("http://127.0.0.1/media/a.mp3", "Run Song");
        long done = downloads.newDownload("http://127.0.0.1/media/b.mp3", "Done Song");
        long failed = downloads.newDownload("http://127.0.0.1/media/c.mp3", "Failed Song");
        status(running, DownloadManager.STATUS_RUNNING, 1024, 4096);
        status(done, DownloadManager.STATUS_SUCCESSFUL, 2048, 2048);
        status(failed, DownloadManager.STATUS_FAILED, 0, 4096);
        write(new File(SaveAndShareActions.getSDCardMP3Path(), "Done Song.mp3"), 2048, 0);

        DownloadsActivity activity = open(true);
        ListView list = page(activity, 0).getView().findViewById(R.id.list);
        // Each row reads title, status, size and progress. For example, 1024 of 4096 bytes shows
        // 1.0 KB/4.0 KB and 25 percent; the finished row shows only its total and 100; the failed
        // row with 0 bytes shows interrupted and 0.
        assertEquals("Run Song.mp3 Downloading 1.0 KB/4.0 KB 25 | Done Song.mp3 success 2.0 KB 100"
                + " | Failed Song.mp3 interrupted 0 B/4.0 KB 0", rows(list));

        // A download added after the screen opened is not shown at once (still 3 rows), but
        // appears after 3000 ms of idling, so the list refreshes on a timer.
        long later = downloads.newDownload("http://127.0.0.1/media/d.mp3", "Later Song");
        status(later, DownloadManager.STATUS_PENDING, 0, 0);
        assertEquals(3, list.getAdapter().getCount());
        idle(3000);
        assertEquals(4, list.getAdapter().getCount());

        // Clicking the finished row, with its download id as the item id, plays it: PlayActivity2
        // starts with force_play, and the current song is that file in the my_downloads playlist.
        list.performItemClick(row(list, 1), 1, done);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("force_play", false));
        PlaySong current = new PlayDao(app).getCurrentPlaySong();
        assertEquals("my_downloads", current.getPlaylistId());
        assertEquals(new File(SaveAndShareActions.getSDCardMP3Path(), "Done Song.mp3").getAbsolutePath(),
                current.getMp3Url());

        // The test retries the failed row, stops the running one and cancels the later one. Id
        // later + 1 is given a pending state before the refresh reads it. Afterwards the failed
        // title shows as waiting with empty size text and 0, and the stopped and cancelled rows
        // are gone.
        row(list, 2).findViewById(R.id.btnRetry).performClick();
        row(list, 0).findViewById(R.id.btnStop).performClick();
        row(list, 3).findViewById(R.id.btnCancel).performClick();
        status(later + 1, DownloadManager.STATUS_PENDING, 0, 0);
        idle(3000);
        assertEquals("Done Song.mp3 success 2.0 KB 100 | Failed Song.mp3 waiting  0", rows(list));

        // Clear history empties the list, but only once the next timed refresh has run.
        page(activity, 0).getView().findViewById(R.id.clear_history).performClick();
        idle(3000);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void downloadedFilesTabListsBigMp3sNewestFirstPlaysDeletesAndOpensFolder() throws IOException {
        // Two 60000-byte MP3s with different ages and mixed-case extensions, a 417-byte MP3 and a
        // .txt file. Only the two large MP3s may be listed, newest first.
        File mp3s = new File(SaveAndShareActions.getSDCardMP3Path());
        write(new File(mp3s, "Old.mp3"), 60000, 2000);
        write(new File(mp3s, "New.MP3"), 60000, 1000);
        write(new File(mp3s, "Tiny.mp3"), 417, 0);
        write(new File(mp3s, "Note.txt"), 60000, 0);

        DownloadsActivity activity = open(false);
        FragmentDownloadsList page = (FragmentDownloadsList) page(activity, 1);
        ListView list = page.getView().findViewById(R.id.list);
        // 60000 / 1024 = 58.59, which the row shows as 58.6 KB.
        assertEquals("New.MP3 58.6 KB | Old.mp3 58.6 KB", rows(list));

        list.performItemClick(row(list, 0), 0, 1);
        assertEquals(PlayActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PlaySong current = new PlayDao(app).getCurrentPlaySong();
        assertEquals("my_downloads", current.getPlaylistId());
        assertEquals("New.MP3", current.getTitle());

        longPress(list, 1, "Play");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(new File(mp3s, "Old.mp3").getAbsolutePath(), view.getData().getPath());

        // Delete asks first: the file still exists until the positive button is clicked and the
        // looper idled. Then it is gone, a toast confirms it, and the list drops the row without
        // waiting for a refresh.
        longPress(list, 1, "Delete");
        assertTrue(new File(mp3s, "Old.mp3").exists());
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to delete 'Old.mp3' ", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(mp3s, "Old.mp3").exists());
        assertEquals("Deleted Old.mp3", ShadowToast.getTextOfLatestToast());
        assertEquals("New.MP3 58.6 KB", rows(list));

        page.getView().findViewById(R.id.open_folder).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent folder = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, folder.getAction());
        assertEquals("audio/*", folder.getType());
        assertEquals(SaveAndShareActions.getSDCardMP3Path(), folder.getData().toString());
    }

    @Test
    public void finishedDownloadMovesFileNotifiesAndRefreshesPlaylistsClickOpensDownloads() throws IOException {
        // The receiver is given both a successful shadowed status and the file in the temporary
        // folder; completion moves the file to the final MP3 folder.
        long id = downloads.newDownload("http://127.0.0.1/media/a.mp3", "Fresh Song");
        status(id, DownloadManager.STATUS_SUCCESSFUL, 60000, 60000);
        File tmp = new File(SaveAndShareActions.getSDCardMP3TempPath(), "Fresh Song.mp3");
        write(tmp, 60000, 0);

        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertFalse(tmp.exists());
        assertTrue(new File(SaveAndShareActions.getSDCardMP3Path(), "Fresh Song.mp3").exists());
        // Notification id 1 carries the title and the file name, and its content intent opens
        // DownloadsActivity. The receiver also starts PlaylistService.
        Notification n = latestNotification();
        assertEquals("Download Done!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh Song.mp3", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DownloadsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(PlaylistService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A notification-click broadcast on its own must start DownloadsActivity from the
        // application.
        broadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertEquals(DownloadsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistServiceRebuildsMyDownloadsNewestFirstAndDropsGoneLocalSongs() throws IOException {
        File mp3s = new File(SaveAndShareActions.getSDCardMP3Path());
        // Second is 1000 ms newer than First, so my_downloads rebuilds as [Second.mp3, First.mp3].
        // Gone.mp3 is stored under favorite but never written to disk, so the service drops it.
        write(new File(mp3s, "First.mp3"), 60000, 2000);
        write(new File(mp3s, "Second.mp3"), 60000, 1000);
        PlayDao playDao = new PlayDao(app);
        playDao.addSong(local("favorite", new File(mp3s, "Gone.mp3").getPath()));

        runPlaylistService();
        assertEquals("[Second.mp3, First.mp3]", titles(playDao, "my_downloads"));
        assertEquals("[]", titles(playDao, "favorite"));
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to this app's package, and idling the main looper makes the
        // receiver run before the assertions that follow.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification latestNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    private DownloadsActivity open(boolean keyForDownload) {
        // key_for_download chooses the starting tab: true gives the in-progress tab, false the
        // downloaded-files tab.
        Intent intent = new Intent(app, DownloadsActivity.class).putExtra("key_for_download", keyForDownload);
        return Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
    }

    private static Fragment page(DownloadsActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Asking the pager's adapter for the item at index returns that page's fragment, without
        // depending on the fragment manager's ordering.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static View row(ListView list, int position) {
        // An exact 1080x1920 measure and layout make the ListView create row children. Children
        // are counted from the first visible position, so a position maps to the right child only
        // for rows that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Each row's visible texts (and the download progress, when the row has a bar). */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Rows with txtStatus are in-progress rows and add status, size and progress; other rows
        // add only their subtitle. Rows are joined by " | ", for example "New.MP3 58.6 KB |
        // Old.mp3 58.6 KB".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            out.append(i == 0 ? "" : " | ").append(text(row, R.id.title));
            View status = row.findViewById(R.id.txtStatus);
            if (status != null) {
                out.append(' ').append(text(row, R.id.txtStatus)).append(' ').append(text(row, R.id.textDataSize))
                        .append(' ').append(((android.widget.ProgressBar) row.findViewById(R.id.downloadProgressBar)).getProgress());
            } else {
                out.append(' ').append(text(row, R.id.subtitle));
            }
        }
        return out.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and picks an entry of its context menu. */
    private static void longPress(ListView list, int position, String entry) {
        // showContextMenuForChild is true only when a menu was shown. The menu is then read as the
        // latest AlertDialog, whose list items are MenuItems matched by title.
        assertTrue(list.showContextMenuForChild(row(list, position)));
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.contentEquals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                // Idling runs whatever the chosen entry posted, before the caller makes its
                // assertions.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no entry has the asked-for title.
        throw new AssertionError("no menu entry " + entry);
    }
}
