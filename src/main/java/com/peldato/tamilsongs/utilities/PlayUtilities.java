/*
 * Constants for playlists and playback: URL types, row status, playlist ids and display names,
 * priorities and file location types.
 */
package com.peldato.tamilsongs.utilities;

public class PlayUtilities {
    /**
     * PlaylistService stores downloaded songs as local, with the file path in mp3Url, and deletes
     * other local rows whose file is missing.
     */
    public static interface URL_TYPE {
        String URL_PATH_TYPE_LIVE = "live";
        String URL_PATH_TYPE_LOCAL = "local";
    }

    /**
     * PlaylistService writes STATUS_OFF when it resets My Downloads.
     */
    public static interface STATUS {
        int STATUS_ON = 1;
        int STATUS_OFF = 0;
    }

    public static interface PLAYLIST_COUNT {
        int PRIMARY_COUNT = 4;
    }

    public static interface PLAY_TYPE {
        String MOVIE_SONGS = "movie_songs";
        String PRIMARY = "primary";
        String SECONDARY = "secondary";
    }

    /**
     * These are the values the PlaylistId column holds; PLAYLIST_NAME gives display text for all
     * of them except MOVIE_SONGS_ID, under the same field names.
     */
    public static interface PLAYLIST_ID {
        String RECENTLY_PLAYED = "recently_played";
        String MOST_PLAYED = "most_played";
        String FAVORITE = "favorite";
        String MY_DOWNLOADS = "my_downloads";           // playlist id for my downloads
        String NOW_PLAYING = "now_playing";
        String MOVIE_SONGS_ID = "movie_songs_id";
    }

    public static interface PLAYLIST_NAME {
        String RECENTLY_PLAYED = "Recently Played";
        String MOST_PLAYED = "Most Played";
        String FAVORITE = "Favorite";
        String MY_DOWNLOADS = "My Downloads (Offline)";
        String NOW_PLAYING = "Now Playing";
    }

    /**
     * PRIMARY is highest at 100, MOVIE_SONGS sits between at 50 and SECONDARY is lowest at 0.
     */
    public static interface PLAYLIST_PRIORITY {
        int MOVIE_SONGS = 50;
        int PRIMARY = 100;
        int SECONDARY = 0;
    }

    public static interface FILE {
        String TYPE_SDCARD = "sdcard";
        String TYPE_INTERNAL = "internal";
    }

    public static interface PLAY_ACTIVITIES {
        int PLAY_ACTIVITY = 0;
        int MAIN_ACTIVITY = 1;
    }
}
