/*
 * Static helpers the download tests share. write creates files of a chosen size and age, and
 * status sets what the shadowed DownloadManager reports for an id that was already enqueued.
 * runPlaylistService runs PlaylistService's handler once on the calling thread, while local and
 * titles build and read back play songs through the app's DAO. None keeps state of its own; each
 * works on the Robolectric application or the objects it is given, so a test must set up its app
 * first.
 */
package com.peldato.tamilsongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.PlaySongDao;
import com.peldato.tamilsongs.service.PlaylistService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The files and statuses the download tests set.
 */
public final class DownloadsSupport {

    private DownloadsSupport() {
    }

    /** A file of the given size, last modified the given milliseconds before ten seconds ago. */
    static void write(File file, int size, long ageMillis) throws IOException {
        // The folders may not exist yet in fresh external storage; mkdirs returns false when they
        // already exist, and that result is ignored.
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly size bytes without writing any content, which is
            // enough for checks that look only at length.
            f.setLength(size);
        }
        // The extra ten seconds puts every file in the past even at age zero; for example,
        // ageMillis 2000 gives now minus 12000, so a larger age always sorts as older.
        file.setLastModified(System.currentTimeMillis() - 10000 - ageMillis);
    }

    /** What the system DownloadManager reports for the download. */
    static void status(long id, int status, long soFar, long total) {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest looks the id up among requests enqueued through this same manager, so status
        // must follow the newDownload that produced id; the shadowed request then answers the
        // cursor's status and byte columns.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setStatus(status);
        request.setBytesSoFar(soFar);
        request.setTotalSize(total);
    }

    /** PlaylistService as StaticUtilites.startCopyPlaylistService starts it. */
    static void runPlaylistService() {
        // create then handleIntent runs the service's work synchronously with an empty intent, so
        // the playlists are already rebuilt when this returns.
        Robolectric.buildIntentService(PlaylistService.class, new Intent()).create().handleIntent();
    }

    /** A local song of the playlist at the path, as the app stores one. */
    static PlaySong local(String playlist, String path) {
        PlaySong ps = new PlaySong();
        // The path serves as both song id and mp3 URL, and the title is its file name; for
        // example, ".../Gone.mp3" gives the title "Gone.mp3".
        ps.setSongId(path);
        ps.setTitle(new File(path).getName());
        ps.setPlaylistId(playlist);
        ps.setMp3Url(path);
        ps.setMp3UrlType("local");
        // Status 1 is the same value that titles filters on.
        ps.setStatus(1);
        return ps;
    }

    /** The titles of the playlist's active songs, highest index first. */
    static String titles(PlayDao playDao, String playlist) {
        List<String> titles = new ArrayList<>();
        // The query filters on both playlist and status 1 and sorts by Index descending, so the
        // result reads like "[Second.mp3, First.mp3]"; an empty playlist gives "[]".
        for (PlaySong ps : playDao.getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.eq(playlist), PlaySongDao.Properties.Status.eq(1))
                .orderDesc(PlaySongDao.Properties.Index).list()) {
            titles.add(ps.getTitle());
        }
        return titles.toString();
    }
}
