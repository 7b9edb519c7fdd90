/*
 * Stores the songs of each playlist as PlaySong rows in the greenDAO session and moves the
 * current-play pointer held by CurrentPlayerAction. Songs are upserted by playlist id and song id
 * through addSong, hidden by switching their status off, and read back with status on only. With
 * no internet connection, navigation queries keep only local-type rows. Next and previous try
 * shuffle first, then fall back to sorted queries that wrap to the first or last song. Every
 * setCurrentPlay call also copies the newly current song into the recently played playlist, so
 * navigation writes rows as a side effect.
 */
package com.peldato.tamilsongs.db.dao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.peldato.tamilsongs.actions.CurrentPlayerAction;
import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.PlaySongDao;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.greenrobot.greendao.query.QueryBuilder;

public class PlayDao extends DBManager {
    /**
     * Shared by every instance in the process and holds the last clock-based index that addSong
     * handed out. For example, if the clock reads 1000 twice in a row, the second song gets
     * max(1000, 1000 + 1) = 1001.
     */
    private static long lastIndex;
    private Context mContext;
    private CurrentPlayerAction currentPlayerAction;

    public PlayDao(Activity activity) {
        super(activity);
        initDao(activity);
    }

    public PlayDao(Application app) {
        super(app);
        initDao(app);
    }

    private void initDao(Context context) {
        this.mContext = context;
        // Holds the current play state, the shuffle flag and the sort rules that every navigation
        // query below applies.
        currentPlayerAction = CurrentPlayerAction.getInstance(context);
    }

    public void deletePlaySongs(String playListId) {
        // A null or empty id returns without deleting anything, instead of matching rows whose
        // playlist id is blank.
        if (playListId == null || playListId.isEmpty()) return;

        // This is a hard delete of every row in the playlist, unlike removePlaySong, which only
        // switches status off. Entities already loaded stay attached to the session.
        getAppDaoSession().getPlaySongDao().queryBuilder().where(PlaySongDao.Properties.PlaylistId.eq(playListId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void addSong(PlaySong mSong) {
        // Finds an existing row for the same song in the same playlist, so a repeat add updates
        // that row instead of adding a duplicate; unique() yields null when no row matches.
        PlaySong ps = getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.SongId.eq(mSong.getSongId()),
                        PlaySongDao.Properties.PlaylistId.eq(mSong.getPlaylistId()))
                .limit(1).unique();
        // Only a new row gets a fresh UUID and the incoming favorite flag. An existing row keeps
        // its own id and favorite value, so the _id carried by mSong is never used.
        if (ps == null) {
            ps = new PlaySong();
            ps.set_id(UUID.randomUUID().toString());
            ps.setFavorite(mSong.isFavorite());
        }

        ps.setPlaylistId(mSong.getPlaylistId());
        ps.setSongId(mSong.getSongId());
        ps.setMovieId(mSong.getMovieId());
        ps.setImgUrl(mSong.getImgUrl());
        ps.setMp3Url(mSong.getMp3Url());
        ps.setMp3UrlType(mSong.getMp3UrlType());
        ps.setTitle(mSong.getTitle());
        ps.setSingers(mSong.getSingers());
        ps.setMusicDirector(mSong.getMusicDirector());
        ps.setStatus(mSong.getStatus());

        // A positive index already stored is kept, so re-adding a song does not move it. Otherwise
        // a positive incoming index is used, and failing that the current time in milliseconds,
        // which places new rows after older ones; never less than one more than the last index
        // handed out, so rows added back to back keep their order and never tie.
        if (ps.getIndex() > 0) {
            ps.setIndex(ps.getIndex());
        } else if (mSong.getIndex() > 0) {
            ps.setIndex(mSong.getIndex());
        } else {
            lastIndex = Math.max(System.currentTimeMillis(), lastIndex + 1);
            ps.setIndex(lastIndex);
        }

        // The created date is set once, on the first save; the updated date below is refreshed on
        // every call.
        if (ps.getCreatedDate() == null) {
            ps.setCreatedDate(new Date());
        }

        ps.setUpdatedDate(new Date());
        // insertOrReplace works by primary key, so reusing the found row's _id turns this into an
        // update of that row.
        getAppDaoSession().getPlaySongDao().insertOrReplace(ps);
    }

    public PlaySong copyPlaysong(PlaySong playSong) {
        // Null in gives null out; otherwise the copy is field by field, so callers can change its
        // playlist id or status without touching the stored entity.
        PlaySong copysong = (playSong == null) ? null : new PlaySong();
        if (copysong != null) {
            copysong.set_id(playSong.get_id());
            copysong.setPlaylistId(playSong.getPlaylistId());
            copysong.setSongId(playSong.getSongId());
            copysong.setMovieId(playSong.getMovieId());
            copysong.setImgUrl(playSong.getImgUrl());
            copysong.setMp3Url(playSong.getMp3Url());
            copysong.setMp3UrlType(playSong.getMp3UrlType());
            copysong.setTitle(playSong.getTitle());
            copysong.setSingers(playSong.getSingers());
            copysong.setMusicDirector(playSong.getMusicDirector());
            copysong.setStatus(playSong.getStatus());
            copysong.setIndex(playSong.getIndex());
            copysong.setCreatedDate(playSong.getCreatedDate());
            copysong.setUpdatedDate(playSong.getUpdatedDate());
            copysong.setFavorite(playSong.isFavorite());
        }

        return copysong;
    }

    /**
     * This is a soft remove: status off hides the row from every status-on query in this class.
     * Nothing happens when no row matches.
     */
    public void removePlaySong(String playlistId, String songId) {
        PlaySong ps = getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.eq(playlistId), PlaySongDao.Properties.SongId.eq(songId))
                .limit(1).unique();
        if (ps != null) {
            ps.setStatus(PlayUtilities.STATUS.STATUS_OFF);
            getAppDaoSession().update(ps);
        }
    }

    public boolean isCurrentSongOffline() {
        PlaySong ps = getCurrentPlaySong();
        // True only when there is a current song and its URL type equals the local type, ignoring
        // case.
        return ps != null && ps.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL);
    }

    public void setNextSong() {
        // Shuffle takes precedence; sequential order is used only when shuffle is off or there is
        // no current play.
        if (!setNextShuffle()) {
            setSongToPlay(true);
        }
    }

    public void setPreviousSong() {
        if (!setNextShuffle()) {
            setSongToPlay(false);
        }
    }

    // Picks a random song when shuffle is on; returns whether shuffle handled the move
    private boolean setNextShuffle() {
        CurrentPlay cp = getCurrentPlay();
        if (cp != null && cp.isShuffle()) {
            List<PlaySong> list = getShuffleList();
            if (list != null && list.size() > 0) {
                // Seeded from nanoTime and picks uniformly among the other status-on songs of the
                // playlist; for example, a list of 4 yields an index from 0 to 3.
                Random r = new Random(System.nanoTime());
                PlaySong ps = list.get(r.nextInt(list.size()));
                setCurrentPlay(ps.getPlaylistId(), ps.getSongId());
            }
            // Returns true even when the list is empty or null, so with shuffle on and no other
            // playable song the current song simply stays.
            return true;
        }
        return false;
    }

    private void setSongToPlay(boolean next) {
        PlaySong playSong = getCurrentPlaySong();
        // With no current song there is nothing to step from, so playback starts from the recently
        // played list instead.
        if (playSong == null) {
            setDefaultSong();
        } else if (next) {
            setNextItem(playSong);
        } else {
            setPreviousItem(playSong);
        }
    }

    private PlaySong setNextItem(PlaySong playSong) {
        PlaySong nextSong = null;
        if (playSong != null) {
            // Offline, only local-type rows are candidates, so the chosen song can play without
            // network. The extra condition and the ordering come from currentPlayerAction and
            // follow its current sort setting, and the current song is excluded by id.
            if (!ConnectionDetector.isConnectingToInternet(mContext)) {
                QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                                , PlaySongDao.Properties.PlaylistId.eq(playSong.getPlaylistId())
                                , PlaySongDao.Properties.SongId.notEq(playSong.getSongId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , currentPlayerAction.addDynamicSortTypeForNextSong(playSong));
                nextSong = currentPlayerAction.addDynamicSortingOrderForNext(queryBuilder).limit(1).unique();
            } else {
                QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.PlaylistId.eq(playSong.getPlaylistId())
                                , PlaySongDao.Properties.SongId.notEq(playSong.getSongId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , currentPlayerAction.addDynamicSortTypeForNextSong(playSong));
                nextSong = currentPlayerAction.addDynamicSortingOrderForNext(queryBuilder).limit(1).unique();
            }
            // When no song lies beyond the current one, playback wraps to the first song under the
            // same sort rules; this can be the current song itself.
            if (nextSong == null) {
                nextSong = getFirstSongInPlaylist(playSong.getPlaylistId());
            }
            if (nextSong != null) {
                // setCurrentPlay also records this song in the recently played playlist.
                setCurrentPlay(nextSong.getPlaylistId(), nextSong.getSongId());
            }
        }

        return nextSong;
    }

    /**
     * Mirrors setNextItem, using the previous-song condition and ordering and wrapping to the last
     * song of the playlist.
     */
    private PlaySong setPreviousItem(PlaySong playSong) {
        PlaySong previousSong = null;
        if (playSong != null) {
            if (!ConnectionDetector.isConnectingToInternet(mContext)) {
                QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                                , PlaySongDao.Properties.PlaylistId.eq(playSong.getPlaylistId())
                                , PlaySongDao.Properties.SongId.notEq(playSong.getSongId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , currentPlayerAction.addDynamicSortTypeForPreviousSong(playSong));
                previousSong = currentPlayerAction.addDynamicSortingOrderForPrevious(queryBuilder).limit(1).unique();
            } else {
                QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.PlaylistId.eq(playSong.getPlaylistId())
                                , PlaySongDao.Properties.SongId.notEq(playSong.getSongId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , currentPlayerAction.addDynamicSortTypeForPreviousSong(playSong));
                previousSong = currentPlayerAction.addDynamicSortingOrderForPrevious(queryBuilder).limit(1).unique();
            }
            if (previousSong == null) {
                previousSong = getLastSongInPlaylist(playSong.getPlaylistId());
            }
            if (previousSong != null) {
                setCurrentPlay(previousSong.getPlaylistId(), previousSong.getSongId());
            }
        }

        return previousSong;
    }

    private void setDefaultSong() {
        PlaySong playSong;
        // The default is the top entry of the recently played list under the list sort, restricted
        // to local rows when offline. If that list is empty, the current play is left unchanged.
        if (!ConnectionDetector.isConnectingToInternet(mContext)) {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                            , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED));
            playSong = currentPlayerAction.addDynamicSortingOrderForList(queryBuilder).limit(1).unique();
        } else {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED));
            playSong = currentPlayerAction.addDynamicSortingOrderForList(queryBuilder).limit(1).unique();
        }

        if (playSong != null) {
            setCurrentPlay(playSong.getPlaylistId(), playSong.getSongId());
        }
    }

    /**
     * Returns the first status-on song of the playlist under the first-song ordering, local rows
     * only when offline, or null for an empty playlist.
     */
    private PlaySong getFirstSongInPlaylist(String playListId) {
        PlaySong playSong;
        if (!ConnectionDetector.isConnectingToInternet(mContext)) {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                            , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(playListId));
            playSong = currentPlayerAction.addDynamicSortingOrderForFirstSong(queryBuilder).limit(1).unique();
        } else {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(playListId));
            playSong = currentPlayerAction.addDynamicSortingOrderForFirstSong(queryBuilder).limit(1).unique();
        }
        return playSong;
    }

    /**
     * Same filters as getFirstSongInPlaylist, but uses the last-song ordering, giving the wrap
     * target for previous.
     */
    private PlaySong getLastSongInPlaylist(String playListId) {
        PlaySong playSong;
        if (!ConnectionDetector.isConnectingToInternet(mContext)) {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                            , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(playListId));
            playSong = currentPlayerAction.addDynamicSortingOrderForLastSong(queryBuilder).limit(1).unique();
        } else {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(playListId));
            playSong = currentPlayerAction.addDynamicSortingOrderForLastSong(queryBuilder).limit(1).unique();
        }
        return playSong;
    }

    public void setFavoriteSong() {
        PlaySong playSong = getCurrentPlaySong();
        if (playSong != null) {
            // Every row with this song id, in any playlist, gets the same flipped value, so the
            // flag agrees wherever the song appears.
            List<PlaySong> list = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.SongId.eq(playSong.getSongId())).list();
            boolean favorite = !playSong.isFavorite();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFavorite(favorite);
            }
            getAppDaoSession().getPlaySongDao().updateInTx(list);
            // This must run after updateInTx, because copyToFavorite reads the current song again
            // and uses its new flag to set the status of the copy in the favorite playlist.
            copyToFavorite();
        }
    }

    private void copyToFavorite() {
        PlaySong favSong = copyPlaysong(getCurrentPlaySong());
        if (favSong != null) {
            favSong.setPlaylistId(PlayUtilities.PLAYLIST_ID.FAVORITE);
            // Unfavoriting switches the favorite row off rather than deleting it, and addSong
            // keeps that row's id and positive index.
            if (favSong.isFavorite()) {
                favSong.setStatus(PlayUtilities.STATUS.STATUS_ON);
            } else {
                favSong.setStatus(PlayUtilities.STATUS.STATUS_OFF);
            }

            addSong(favSong);
        }
    }

    /**
     * The copy is upserted. An existing recently played row keeps its index; a new one takes the
     * source row's index when positive, otherwise a clock-based one.
     */
    public void copyToRecentlyPlayed() {
        PlaySong ps = copyPlaysong(getCurrentPlaySong());
        if (ps != null) {
            ps.setPlaylistId(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED);
            addSong(ps);
        }
    }

    public List<PlaySong> getcurrentPlaySongList() {
        CurrentPlay cp = getCurrentPlay();
        List<PlaySong> list;
        // The playlist being viewed takes precedence over the one being played. Both lists are
        // filtered to status on and use the list sort.
        if (cp != null && cp.getViewPlaylistId() != null && cp.getViewPlaylistId().length() > 0) {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(cp.getViewPlaylistId()));
            list = currentPlayerAction.addDynamicSortingOrderForList(queryBuilder).list();
        } else if (cp != null && cp.getPlaylistId() != null && cp.getPlaylistId().length() > 0) {
            QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder()
                    .where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                            , PlaySongDao.Properties.PlaylistId.eq(cp.getPlaylistId()));
            list = currentPlayerAction.addDynamicSortingOrderForList(queryBuilder).list();
        } else {
            // Falls back to recently played and makes its first entry current, which through
            // setCurrentPlay also writes that entry back into recently played.
            list = getDefaultPlaySongs();
            if (list.size() > 0) {
                PlaySong ps = list.get(0);
                setCurrentPlay(ps.getPlaylistId(), ps.getSongId());
            }
        }

        return list;
    }

    public List<PlaySong> getShuffleList() {
        CurrentPlay cp = getCurrentPlay();
        List<PlaySong> list = null;
        // Both ids must be non-empty; otherwise this returns null, which setNextShuffle treats the
        // same as an empty list.
        if (cp != null && cp.getPlaylistId() != null && !cp.getPlaylistId().isEmpty() && cp.getSongId() != null && !cp.getSongId().isEmpty()) {
            if (!ConnectionDetector.isConnectingToInternet(mContext)) {
                list = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.Mp3UrlType.eq(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)
                                , PlaySongDao.Properties.PlaylistId.eq(cp.getPlaylistId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , PlaySongDao.Properties.SongId.notEq(cp.getSongId())).list();
            } else {
                list = getAppDaoSession().getPlaySongDao().queryBuilder()
                        .where(PlaySongDao.Properties.PlaylistId.eq(cp.getPlaylistId())
                                , PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                                , PlaySongDao.Properties.SongId.notEq(cp.getSongId())).list();
            }
        }

        return list;
    }

    public PlaySong getCurrentPlaySong() {
        CurrentPlay cp = getCurrentPlay();
        String playlistId = cp.getPlaylistId(), songId = cp.getSongId();
        // A blank playlist or song id means nothing is playing, so this returns null without
        // querying.
        return (playlistId == null || playlistId.length() == 0 || songId == null || songId.length() == 0) ? null
                : getAppDaoSession().getPlaySongDao().queryBuilder()
                .where(PlaySongDao.Properties.PlaylistId.eq(playlistId), PlaySongDao.Properties.SongId.eq(songId))
                .limit(1).unique();
    }

    public List<PlaySong> getAllPlaySongs() {
        // Returns the status-on rows of all playlists, highest index first; with clock-based
        // indexes, later-added rows come first.
        return getAppDaoSession().getPlaySongDao().queryBuilder().where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON))
                .orderDesc(PlaySongDao.Properties.Index).list();
    }

    public CurrentPlay getCurrentPlay() {
        return currentPlayerAction.getCurrentPlay();
    }

    public void setCurrentPlay(String playListId, String songId) {
        currentPlayerAction.setCurrentPlay(playListId, songId);
        // The order matters: the pointer is updated first, so copyToRecentlyPlayed, which reads
        // getCurrentPlaySong, copies the new song rather than the old one.
        copyToRecentlyPlayed();
    }

    public List<PlaySong> getDefaultPlaySongs() {
        QueryBuilder<PlaySong> queryBuilder = getAppDaoSession().getPlaySongDao().queryBuilder().where(PlaySongDao.Properties.Status.eq(PlayUtilities.STATUS.STATUS_ON)
                , PlaySongDao.Properties.PlaylistId.eq(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED));
        return currentPlayerAction.addDynamicSortingOrderForList(queryBuilder).list();
    }

    public boolean toggleShuffle() {
        currentPlayerAction.setShuffle(!currentPlayerAction.isShuffle());
        // Returns the state read back after the flip, not the value that was passed in.
        return currentPlayerAction.isShuffle();
    }

    /**
     * Builds an unsaved row with no _id, index or dates, marked as live type with status on;
     * addSong fills in the missing fields when it is saved. The MP3 URL is passed through
     * GeneralMethods.base64Decode.
     */
    public PlaySong copyPojoMovieSongsToPlaySong(SongsByMovie mSong, String playlistId) {
        PlaySong ps = new PlaySong();
        ps.setSongId(mSong.getSongId());
        ps.setTitle(mSong.getSongName());
        ps.setSingers(mSong.getSingers());
        ps.setMusicDirector(mSong.getMusicDirect());
        ps.setMovieId(mSong.getMovieId());
        ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
        ps.setImgUrl(mSong.getImgUrl());
        ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
        ps.setPlaylistId(playlistId);
        ps.setStatus(PlayUtilities.STATUS.STATUS_ON);
        return ps;
    }
}
