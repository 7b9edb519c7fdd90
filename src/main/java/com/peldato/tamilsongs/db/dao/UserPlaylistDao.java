/*
 * Keeps the playlist table. It seeds the fixed primary playlists, reads, renames, creates and
 * deletes playlists, and rebuilds the single movie-songs playlist from one movie's songs. One
 * shared instance is built by the first getInstance call and keeps that call's Activity. It works
 * through the inherited DAO session, and through CurrentPlayerAction for the playlist being viewed
 * or played. Only getPlayList() seeds the primary rows, so those rows are not guaranteed before it
 * has run. Song rows are handled by PlayDao, which deleteUserPlayList and addSongsToMoviePlaylist
 * call into.
 */
package com.peldato.tamilsongs.db.dao;

import android.app.Activity;

import com.peldato.tamilsongs.actions.CurrentPlayerAction;
import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.models.PlayListDao;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UserPlaylistDao extends DBManager {

    /**
     * Shared instance. It holds the Activity passed to the first getInstance call for as long as
     * this static field lives.
     */
    private static UserPlaylistDao userPlaylistDao;
    private Activity mActivity;
    private CurrentPlayerAction currentPlayerAction;

    private UserPlaylistDao(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.currentPlayerAction = CurrentPlayerAction.getInstance(activity);
    }

    /**
     * Lazily builds the instance on the first call. Every later call returns that same object and
     * ignores its own activity argument.
     */
    public static UserPlaylistDao getInstance(Activity activity) {
        if (userPlaylistDao == null) {
            userPlaylistDao = new UserPlaylistDao(activity);
            return userPlaylistDao;
        } else {
            return userPlaylistDao;
        }
    }

    private void createPrimaryPlayList() {
        // check whether already created or not
        List<PlayList> primaryPlaylists = getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.Priority.eq(PlayUtilities.PLAYLIST_PRIORITY.PRIMARY)).list();
        // If the number of primary-priority rows is anything other than PRIMARY_COUNT, all four
        // fixed primary playlists are written again through insertOrReplace. Any row replaced this
        // way gets the default name, STATUS_ON and fresh dates.
        if (primaryPlaylists.size() != PlayUtilities.PLAYLIST_COUNT.PRIMARY_COUNT) {

            createPlayList(PlayUtilities.PLAYLIST_ID.NOW_PLAYING, PlayUtilities.PLAYLIST_NAME.NOW_PLAYING, PlayUtilities.PLAYLIST_PRIORITY.PRIMARY, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.PRIMARY);
            createPlayList(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED, PlayUtilities.PLAYLIST_NAME.RECENTLY_PLAYED, PlayUtilities.PLAYLIST_PRIORITY.PRIMARY, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.PRIMARY);
            createPlayList(PlayUtilities.PLAYLIST_ID.FAVORITE, PlayUtilities.PLAYLIST_NAME.FAVORITE, PlayUtilities.PLAYLIST_PRIORITY.PRIMARY, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.PRIMARY);
            createPlayList(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS, PlayUtilities.PLAYLIST_NAME.MY_DOWNLOADS, PlayUtilities.PLAYLIST_PRIORITY.PRIMARY, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.PRIMARY);
        }
    }

    /**
     * Sets both dates to now and writes the row with insertOrReplace, so a row that already exists
     * under the same key is overwritten instead of causing an insert failure.
     */
    private void createPlayList(String id, String playlistName, int priority, int status, String type) {
        PlayList playlist = new PlayList();
        playlist.set_id(id);
        playlist.setName(playlistName);
        playlist.setPriority(priority);
        playlist.setStatus(status);
        playlist.setType(type);
        playlist.setCreatedDate(new Date());
        playlist.setUpdatedDate(new Date());
        getAppDaoSession().getPlayListDao().insertOrReplace(playlist);
    }

    /**
     * Does nothing when no row has this id or when the name is null or empty. A successful rename
     * also sets the status to STATUS_ON.
     */
    public void updatePlaylistName(String playlistId, String playlistName) {
        PlayList playlist = getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties._id.eq(playlistId)).limit(1).unique();
        if (playlist != null && playlistName != null && !playlistName.isEmpty()) {
            playlist.setName(playlistName);
            playlist.setStatus(PlayUtilities.STATUS.STATUS_ON);
            getAppDaoSession().getPlayListDao().update(playlist);
        }
    }

    public static String getDefaultPlaylistId() {
        return PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED;
    }

    /**
     * Seeds the primary playlists first, so the result always includes them. Rows are returned
     * with the highest priority value first.
     */
    public List<PlayList> getPlayList() {
        createPrimaryPlayList();
        return getAppDaoSession().getPlayListDao().queryBuilder().orderDesc(PlayListDao.Properties.Priority).list();
    }

    /**
     * An id that StringUtil.isEmpty rejects returns null without running a query. Otherwise the
     * method returns the first matching row, or null if none matches.
     */
    public PlayList getPlayList(String playListId) {
        if (StringUtil.isEmpty(playListId))
            return null;
        return getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties._id.eq(playListId)).limit(1).unique();
    }

    /**
     * The viewed playlist id takes precedence over the playing one. The result is null when there
     * is no current play, when both ids are empty, or when no row matches the chosen id.
     */
    public PlayList getCurrentPlaylist() {
        CurrentPlay cp = currentPlayerAction.getCurrentPlay();
        String playlistId = null;
        if (cp != null) {
            if (!StringUtil.isEmpty(cp.getViewPlaylistId()))
                playlistId = cp.getViewPlaylistId();
            else if (!StringUtil.isEmpty(cp.getPlaylistId()))
                playlistId = cp.getPlaylistId();
        }
        PlayList plist = null;
        if (!StringUtil.isEmpty(playlistId))
            plist = getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties._id.eq(playlistId)).limit(1).unique();
        return plist;
    }

    /**
     * Choosing NOW_PLAYING (case is ignored) clears the view selection instead of storing it, so
     * getCurrentPlaylist falls back to the playing playlist id. The argument must not be null,
     * because equalsIgnoreCase is called on it.
     */
    public void setViewPlaylist(String viewplaylistId) {
        if (viewplaylistId.equalsIgnoreCase(PlayUtilities.PLAYLIST_ID.NOW_PLAYING)) {
            resetViewPlaylist();
        } else {
            currentPlayerAction.setViewPlaylistId(viewplaylistId);
        }
    }

    public void resetViewPlaylist() {
        currentPlayerAction.resetViewPlaylist();
    }

    public List<PlayList> getUserPlaylist() {
        // Returns only SECONDARY-type rows, which is the type that createUserPlayList assigns.
        return getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.Type.eq(PlayUtilities.PLAY_TYPE.SECONDARY)).list();
    }

    public void createUserPlayList(String playlistName) {
        // Each call gets a random UUID id, so two playlists with the same name are stored as
        // separate rows.
        createPlayList(UUID.randomUUID().toString(), playlistName, PlayUtilities.PLAYLIST_PRIORITY.SECONDARY, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.SECONDARY);
    }

    public void deleteUserPlayList(String playListId) {
        // The type filter stops primary playlists from being deleted here. Entity objects already
        // loaded in the session are not detached.
        getAppDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties._id.eq(playListId), PlayListDao.Properties.Type.notEq(PlayUtilities.PLAY_TYPE.PRIMARY)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // delete the list of songs used to creating this playlist
        PlayDao playDao = new PlayDao(mActivity);
        // The song rows for this id are deleted even when the filter above kept the playlist row,
        // for example when the id belongs to a primary playlist.
        playDao.deletePlaySongs(playListId);
    }

    // start --- movie play songs
    public void createMovieSongsPlayList(String playlistName) {
        // Uses a fixed id, so there is only ever one movie playlist. Each call overwrites its name
        // with the latest movie name.
        createPlayList(PlayUtilities.PLAYLIST_ID.MOVIE_SONGS_ID, playlistName, PlayUtilities.PLAYLIST_PRIORITY.MOVIE_SONGS, PlayUtilities.STATUS.STATUS_ON, PlayUtilities.PLAY_TYPE.MOVIE_SONGS);
    }

    /**
     * Replaces the contents of the movie playlist with the given movie's songs and makes that
     * playlist current. The playlist row is written first, then the old songs are cleared, then
     * the new ones are added. If the movie has no songs, the playlist is left empty and the
     * current play is not changed.
     */
    public void addSongsToMoviePlaylist(String movieId, String movieName) {
        PlayDao playDao = new PlayDao(mActivity);
        CommonDao commonDao = new CommonDao(mActivity);

        // create movie Playlist
        createMovieSongsPlayList(movieName);

        //clear current movie songs from DB
        playDao.deletePlaySongs(PlayUtilities.PLAYLIST_ID.MOVIE_SONGS_ID);

        // now add new songs
        List<SongsByMovie> songsByMovieList = commonDao.getMovieSongs(movieId);
        if (songsByMovieList != null && songsByMovieList.size() != 0) {
            boolean first = true;

            //setting movie
            for (SongsByMovie mSong : songsByMovieList) {
                PlaySong ps = playDao.copyPojoMovieSongsToPlaySong(mSong, PlayUtilities.PLAYLIST_ID.MOVIE_SONGS_ID);
                playDao.addSong(ps);

                // The first inserted song becomes the current play straight away, before the rest
                // of the songs are added.
                if (first) {
                    playDao.setCurrentPlay(ps.getPlaylistId(), ps.getSongId());
                    first = false;
                }
            }

            // set current play song list
            List<PlaySong> playSongList = playDao.getcurrentPlaySongList();
            // After all songs are inserted, the current play is set again, this time to the first
            // entry of getcurrentPlaySongList. That list's order is decided by PlayDao, so this
            // entry can differ from the first song inserted.
            if (playSongList != null && playSongList.size() > 0) {
                PlaySong ps = playSongList.get(0);
                playDao.setCurrentPlay(ps.getPlaylistId(), ps.getSongId());
            }
        }
    }

    // end --- movie play songs
}
