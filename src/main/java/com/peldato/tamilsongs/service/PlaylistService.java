/*
 * Rebuilds the My Downloads playlist from the downloaded-mp3 cursor, then removes local songs
 * whose files are gone from all other playlists. Each start request runs onHandleIntent on the
 * IntentService worker thread, which builds one PlayDao and passes it to both steps in turn. The
 * copy step switches every My Downloads row to STATUS_OFF and writes a STATUS_ON row for each
 * listed file. The cleanup step then deletes local rows outside My Downloads whose path no longer
 * exists.
 */
package com.peldato.tamilsongs.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.library.SongsManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.PlaySongDao;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

public class PlaylistService extends IntentService {

    public PlaylistService() {
        super(PlaylistService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Any exception from either step is printed and swallowed, so a failure in the copy also
        // skips the cleanup.
        try {
            PlayDao playDao = new PlayDao(getApplication());
            copyDownloadedSongsToPlaylist(playDao);
            deleteFilesNotExists(playDao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copyDownloadedSongsToPlaylist(PlayDao playDao) {
        SongsManager songsManager = new SongsManager();
        // The table name is written out while the column names come from the DAO properties; the
        // two ? placeholders are bound in order to the status and the playlist id.
        String qry = "UPDATE PLAY_SONG" +
                " SET " + PlaySongDao.Properties.Status.columnName + " = ? " +
                " WHERE " + PlaySongDao.Properties.PlaylistId.columnName + " = ? ";
        // set status as 0 -> to all downloads songs, once song is found an entry will be made
        playDao.getAppDaoSession().getDatabase().execSQL(qry, new Object[]{PlayUtilities.STATUS.STATUS_OFF, PlayUtilities.PLAYLIST_ID
                .MY_DOWNLOADS});

        Cursor c = songsManager.getDownloadedMp3();
        // A null or empty cursor adds nothing, which leaves every My Downloads row at STATUS_OFF.
        if (c != null && c.getCount() > 0) {
            int i = 1;
            // Rows are walked from last to first, so i is 1 for the last row; with three rows at
            // time T the last row gets index T+1 and the first row T+3.
            c.moveToLast();
            while (!c.isBeforeFirst()) {
                String songName = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE));
                String songPath = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_PATH));
                long fileSize = c.getLong(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_SIZE));
                // Rows with a null or empty title or a null path are skipped, but i still grows at
                // the bottom of the loop, so their index values go unused.
                if (songName != null && !songName.isEmpty() && songPath != null) {
                    PlaySong ps = new PlaySong();
                    ps.setSongId(StaticUtilites.buildLocalSongId(songPath));
                    ps.setTitle(songName);
                    ps.setSingers("<Downloads>");
                    ps.setMusicDirector("<Unknown>");
                    ps.setMovieId("<Unknown>");
                    ps.setMp3Url(songPath);
                    ps.setImgUrl("");
                    ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL);   // local or online
                    ps.setPlaylistId(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS);
                    ps.setFileSize(fileSize);
                    ps.setStatus(PlayUtilities.STATUS.STATUS_ON);

                    // current time plus position keeps the cursor order
                    long index = System.currentTimeMillis() + i;
                    ps.setIndex(index);
                    playDao.addSong(ps);
                }
                i++;
                c.moveToPrevious();
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * My Downloads rows are left out because the copy step rebuilds them; rows with a null or
     * empty mp3 url are kept, since there is no path to test.
     */
    private void deleteFilesNotExists(PlayDao playDao) {
        // from playlist. check file exists or not, if not delete from playlist
        List<PlaySong> list = playDao.getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.notEq(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS),
                        PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)).list();
        for (PlaySong ps : list) {
            if (ps.getMp3Url() != null && !ps.getMp3Url().isEmpty()) {
                if (!GeneralMethods.checkFileExists(ps.getMp3Url())) {
                    playDao.getAppDaoSession().getPlaySongDao().delete(ps);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
