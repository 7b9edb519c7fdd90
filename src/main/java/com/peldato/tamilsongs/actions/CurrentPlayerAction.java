/*
 * Single shared store for the player's current state and list sorting, persisted through the
 * SharedData base under the CURRENT_PLAY_SETTINGS header. setCurrentPlay records which playlist
 * and song are playing, and getCurrentPlay reads every field back into a CurrentPlay. The saved
 * sort type and order drive the greenDAO conditions and orderings built here for next, previous,
 * first, last and full-list queries. Changing either setting changes all of those queries
 * consistently.
 */
package com.peldato.tamilsongs.actions;

import android.content.Context;

import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.PlaySongDao;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.SharedData;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CurrentPlayerAction extends SharedData {

    /**
     * Created on the first getInstance call. The context passed by that first caller is the one
     * handed to SharedData; contexts passed later are ignored.
     */
    private static CurrentPlayerAction currentPlayerAction;

    private CurrentPlayerAction(Context context) {
        super(context, SHARED_HEADER.CURRENT_PLAY_SETTINGS);
    }

    public static CurrentPlayerAction getInstance(Context context) {
        if (currentPlayerAction == null) {
            currentPlayerAction = new CurrentPlayerAction(context);
        }
        return currentPlayerAction;
    }

    /**
     * Sets both the playing playlist and the viewed playlist to playListId, so the view follows
     * the new playback. SONG_INDEX stores the current time in milliseconds as a string, so
     * choosing the same song again still changes the stored value.
     */
    public void setCurrentPlay(String playListId, String songId) {
        setString(KEYS.PLAYLIST_ID, playListId);
        setString(KEYS.VIEW_PLAYLIST_ID, playListId);
        setString(KEYS.SONG_ID, songId);
        setString(KEYS.SONG_INDEX, String.valueOf(System.currentTimeMillis()));
        setInt(KEYS.STATUS, PlayUtilities.STATUS.STATUS_ON);
        setLong(KEYS.UPDATED_DATE, System.currentTimeMillis());
    }

    /**
     * Also reads FORCE_PLAY, SHUFFLE and LOOP. This class has no setter for FORCE_PLAY.
     */
    public CurrentPlay getCurrentPlay() {
        CurrentPlay cp = new CurrentPlay();
        cp.setPlaylistId(getString(KEYS.PLAYLIST_ID));
        cp.setViewPlaylistId(getString(KEYS.VIEW_PLAYLIST_ID));
        cp.setSongId(getString(KEYS.SONG_ID));
        cp.setSongIndex(getString(KEYS.SONG_INDEX));
        cp.setStatus(getInt(KEYS.STATUS));
        cp.setUpdatedDate(getLong(KEYS.UPDATED_DATE));
        cp.setForcePlay(getBoolean(KEYS.FORCE_PLAY));
        cp.setShuffle(getBoolean(KEYS.SHUFFLE));
        cp.setLoop(getBoolean(KEYS.LOOP));
        return cp;
    }

    /**
     * Also refreshes UPDATED_DATE, unlike resetViewPlaylist.
     */
    public void setViewPlaylistId(String viewPlaylistId) {
        setLong(KEYS.UPDATED_DATE, System.currentTimeMillis());
        setString(KEYS.VIEW_PLAYLIST_ID, viewPlaylistId);
    }

    public String getViewPlaylistId() {
        return getString(KEYS.VIEW_PLAYLIST_ID);
    }

    /**
     * Stores null for the viewed playlist and leaves UPDATED_DATE unchanged.
     */
    public void resetViewPlaylist() {
        setString(KEYS.VIEW_PLAYLIST_ID, null);
    }

    public void setShuffle(boolean isShuffle) {
        setBoolean(CurrentPlayerAction.KEYS.SHUFFLE, isShuffle);
    }

    public boolean isShuffle() {
        return getBoolean(CurrentPlayerAction.KEYS.SHUFFLE);
    }

    public void setLoop(boolean isLoop) {
        setBoolean(CurrentPlayerAction.KEYS.LOOP, isLoop);
    }

    public boolean isLoop() {
        return getBoolean(CurrentPlayerAction.KEYS.LOOP);
    }

    public void setSortType(int sortType) {
        setInt(CurrentPlayerAction.KEYS.SORT_TYPE, sortType);
    }

    public int getSortType() {
        return getInt(CurrentPlayerAction.KEYS.SORT_TYPE);
    }

    public void setSortOrder(int sortOrder) {
        setInt(CurrentPlayerAction.KEYS.SORT_ORDER, sortOrder);
    }

    public int getSortOrder() {
        return getInt(CurrentPlayerAction.KEYS.SORT_ORDER);
    }

    /**
     * Condition for the songs after playSong in the current order. It compares on Title for
     * TYPE_FILE_NAME and on Index for any other sort type; ascending uses greater-than and
     * descending less-than. Example: ascending by index from a song at index 4 gives Index > 4.
     * Ordered with addDynamicSortingOrderForNext, the first row is the nearest following song.
     */
    public WhereCondition addDynamicSortTypeForNextSong(PlaySong playSong){
        WhereCondition resultWhere;
        if(getSortType()== SORTING.TYPE_FILE_NAME){
            if(getSortOrder() == SORTING.ORDER_ASC) {
                resultWhere = PlaySongDao.Properties.Title.gt(playSong.getTitle());
            } else {
                resultWhere = PlaySongDao.Properties.Title.lt(playSong.getTitle());
            }
        } else {
            if(getSortOrder() == SORTING.ORDER_ASC) {
                resultWhere = PlaySongDao.Properties.Index.gt(playSong.getIndex());
            } else {
                resultWhere = PlaySongDao.Properties.Index.lt(playSong.getIndex());
            }
        }
        return resultWhere;
    }


    /**
     * Mirror of the next-song condition: less-than when ascending, greater-than when descending.
     * Both comparisons are strict, so songs whose Title or Index equals playSong's are left out in
     * either direction.
     */
    public WhereCondition addDynamicSortTypeForPreviousSong(PlaySong playSong){
        WhereCondition resultWhere;
        if(getSortType()==SORTING.TYPE_FILE_NAME){
            if(getSortOrder() == SORTING.ORDER_ASC) {
                resultWhere = PlaySongDao.Properties.Title.lt(playSong.getTitle());
            } else {
                resultWhere = PlaySongDao.Properties.Title.gt(playSong.getTitle());
            }
        } else {
            if(getSortOrder() == SORTING.ORDER_ASC) {
                resultWhere = PlaySongDao.Properties.Index.lt(playSong.getIndex());
            } else {
                resultWhere = PlaySongDao.Properties.Index.gt(playSong.getIndex());
            }
        }
        return resultWhere;
    }

    /**
     * Any sort type other than TYPE_FILE_NAME, including TYPE_DATE, orders by Index. Any order
     * other than ORDER_ASC sorts descending.
     */
    public QueryBuilder<PlaySong> addDynamicSortingOrderForList(QueryBuilder<PlaySong> queryBuilder){
        Property sortProperty;
        if(getSortType()==SORTING.TYPE_FILE_NAME){
            sortProperty = PlaySongDao.Properties.Title;
        } else {
            sortProperty = PlaySongDao.Properties.Index;
        }

        if(getSortOrder() == SORTING.ORDER_ASC) {
            return queryBuilder.orderAsc(sortProperty);
        } else {
            return queryBuilder.orderDesc(sortProperty);
        }
    }

    public QueryBuilder<PlaySong> addDynamicSortingOrderForNext(QueryBuilder<PlaySong> queryBuilder){
        return addDynamicSortingOrderForList(queryBuilder);
    }

    /**
     * Reverses the list order so the first row is the nearest earlier song. Example: in ascending
     * title order, the titles below the current one come back from highest to lowest.
     */
    public QueryBuilder<PlaySong> addDynamicSortingOrderForPrevious(QueryBuilder<PlaySong> queryBuilder){
        Property sortProperty;
        if(getSortType()==SORTING.TYPE_FILE_NAME){
            sortProperty = PlaySongDao.Properties.Title;
        } else {
            sortProperty = PlaySongDao.Properties.Index;
        }

        if(getSortOrder() == SORTING.ORDER_ASC) {
            return queryBuilder.orderDesc(sortProperty);
        } else {
            return queryBuilder.orderAsc(sortProperty);
        }
    }

    public QueryBuilder<PlaySong> addDynamicSortingOrderForFirstSong(QueryBuilder<PlaySong> queryBuilder) {
        return addDynamicSortingOrderForList(queryBuilder);
    }

    /**
     * The last song is the first row of the reversed list order. The first song simply uses the
     * list order.
     */
    public QueryBuilder<PlaySong> addDynamicSortingOrderForLastSong(QueryBuilder<PlaySong> queryBuilder) {
        Property sortProperty;
        if(getSortType()==SORTING.TYPE_FILE_NAME){
            sortProperty = PlaySongDao.Properties.Title;
        } else {
            sortProperty = PlaySongDao.Properties.Index;
        }

        if(getSortOrder() == SORTING.ORDER_ASC) {
            return queryBuilder.orderDesc(sortProperty);
        } else {
            return queryBuilder.orderAsc(sortProperty);
        }
    }

    public interface KEYS {
        String SONG_PLAY_ID = "song_p_id";
        String PLAYLIST_ID = "playlist_id";
        String VIEW_PLAYLIST_ID = "view_playlist_id";
        String SONG_ID = "song_id";
        String SONG_INDEX = "song_index";
        String STATUS = "status";
        String CREATED_DATE = "created_date";
        String UPDATED_DATE = "updated_date";
        String FORCE_PLAY = "force_play";
        String SHUFFLE = "shuffle";
        String LOOP = "loop";
        String SORT_TYPE = "sort_type";
        String SORT_ORDER = "sort_order";
    }

    public interface SHARED_HEADER {
        String CURRENT_PLAY_SETTINGS = "pref_current_player";
    }

    /**
     * Type and order values overlap numerically (1 is both TYPE_FILE_NAME and ORDER_ASC), so they
     * are kept under separate keys.
     */
    public interface SORTING {
        int TYPE_DATE = 0;
        int TYPE_FILE_NAME = 1;
        int ORDER_ASC = 1;
        int ORDER_DESC = 0;
    }

}
