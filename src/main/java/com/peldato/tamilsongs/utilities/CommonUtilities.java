/*
 * Shared constants: request parameter names and role values for server calls, intent extra keys,
 * storage folder paths, server init force codes, broadcast actions, download states and the column
 * names of the downloaded-mp3 cursor. They are grouped in nested interfaces, so callers write the
 * group as a prefix, as in CommonUtilities.BROADCAST_ACTION.MESSAGE.
 */
package com.peldato.tamilsongs.utilities;

public class CommonUtilities {

    /**
     * StaticUtilites compares a response's result to this value ignoring case, so SUCCESS or
     * Success also pass.
     */
    public static final String APP_TAG_SUCCESS = "success";
    public static final String APP_TAG_ACTIONBAR_TITLE = "title";
    public static final String APP_KEY_QUERY = "qry";
    public static final String APP_KEY_CAT_ID = "cat_id";
    public static final String APP_KEY_PAGE_NO = "page_no";
    public static final String APP_KEY_RESULT_TYPE = "result_type";
    public static final String APP_TAG_RESULT = "result";
    public static final String APP_TAG_YEAR = "year";
    public static final String APP_KEY_MOVIE_YEAR = "movie_year";
    public static final String APP_KEY_MOVIE_ID = "movie_id";

    public static interface INTENT_KEYS {
        String TOOLBAR_TITLE = "actionbar_title";
        String CATEGORY_ID = "category_id";
        String SHOW_SONGS = "show_songs";
        String FORCE_PLAY = "force_play";
        String I_KEY_FOR_DOWNLOAD = "key_for_download";
        String I_KEY_IMAGE_URL = "key_img_url";
    }

    public static interface RESULT_TYPE {
        String MAIN = "main";
        String SUB = "sub";
        String SONGS = "songs";
        String MOVIES = "movies";
    }

    public static final String _ID = "_id";
    public static final String APP_TAG_KEY = "key";
    public static final String APP_TAG_ROLE = "role";
    public static final String APP_ROLE_GET_CATEGORIES = "get_cats_qq";
    public static final String APP_ROLE_GET_SUB_CATEGORIES = "get_sub_cats_qq";
    public static final String APP_ROLE_GET_MP3S_BY_SEARCH = "get_mp3s_by_search";
    public static final String APP_ROLE_GET_NEW_MOVIES = "get_new_movies";
    public static final String APP_ROLE_GET_LATEST_SONGS_LIST = "get_latest_songs_list";
    public static final String APP_ROLE_GET_MP3S_BY_MOVIE = "get_mp3s_by_movie";
    public static final String APP_ROLE_GET_CAT_MOVIES = "get_cat_movies_qq";
    public static final String APP_ROLE_GET_CAT_SONGS = "get_cat_songs_qq";
    public static final String APP_ROLE_GET_MOVIE_LIST_BY_YEAR = "get_movie_by_year";
    public static final String APP_ROLE_GET_YEARS_LIST = "get_years_list";
    public static final int APP_SETTINGS_LIST_LENGTH = 30;
    public static final String APP_SETTINGS_MAIN_FOLDER_NAME = "Tamil Songs";
    /**
     * The folder paths are relative names built on the main folder, e.g. APP_SETTINGS_FOLDER_MP3
     * is "Tamil Songs/TamilSongs"; renaming the main folder moves all three.
     */
    public static final String APP_SETTINGS_FOLDER_CACHE = APP_SETTINGS_MAIN_FOLDER_NAME + "/cache";
    public static final String APP_SETTINGS_FOLDER_MP3 = APP_SETTINGS_MAIN_FOLDER_NAME + "/TamilSongs";
    public static final String APP_SETTINGS_FOLDER_TEMP_MP3 = APP_SETTINGS_MAIN_FOLDER_NAME + "/tmp";

    /**
     * APP_KEY_ROLE holds the same "role" string as APP_TAG_ROLE above, while the force codes are
     * ints compared against the server's force status.
     */
    public static interface APP_SERVER_INIT {
        String APP_PARAM_ROLE_ANDROID_INIT = "android_init";
        // init params
        String APP_KEY_ROLE = "role";
        String APP_KEY_PACKAGE_NAME = "app_pack";
        String APP_KEY_APP_VERSION = "app_ver";

        /*
        *   22 - force reset
        *   23 - Force Move to New App
        *   24 - Force Server Error
        *   25 - Force Server Under Maintenance
        *   100 - Force None
        * */
        // force status params
        int APP_PARAM_FORCE_RESET = 22;
        int APP_PARAM_FORCE_MOVE_NEW_APP = 23;
        int APP_PARAM_FORCE_SERVER_ERROR = 24;
        int APP_PARAM_FORCE_SERVER_DOWN = 25;
        int APP_PARAM_FORCE_NONE = 100;
    }

    /**
     * These strings equal SharedUtilities.SHARED_PREF.LAUNCH_PREF and
     * SharedUtilities.KEY.LAUNCH_COUNT, so code using either class reads and writes the same
     * preference file and key; change them together.
     */
    public static interface LAUNCH_ACTION {
        String LAUCH_PREFERCENCES = "launch_preferences";
        String KEY_LAUNCH_COUNT = "launch_count";
    }

    /**
     * StaticUtilites sends UPDATE_NOTIFICATION_VIEWS with a MESSAGE extra set to
     * TOGGLE_NOTIFICATION_VIEWS, TOGGLE_UPDATE_REMOTE_VIEWS, PLAY_NEXT_SONG or PLAY_ERROR, so
     * there those four serve as message values rather than actions. UPDATE_SONG_VIEWS and
     * PLAYLIST_EXPLORER are sent as actions with no extra.
     */
    public static interface BROADCAST_ACTION {
        String UPDATE_NOTIFICATION_VIEWS = "com.peldato.tamilsongs.UPDATE_NOTIFICATION_REMOTE_VIEWS";
        String UPDATE_SONG_VIEWS = "com.peldato.tamilsongs.UPDATE_SONG_VIEWS";

        String PLAY_NEXT_SONG = "com.peldato.tamilsongs.PLAY_NEXT_SONG";
        String PLAY_PREVIOUS_SONG = "com.peldato.tamilsongs.PLAY_PREVIOUS_SONG";
        String PLAY_ERROR = "com.peldato.tamilsongs.PLAY_ERROR";
        // with message
        String TOGGLE_UPDATE_REMOTE_VIEWS = "com.peldato.tamilsongs.TOGGLE_UPDATE_NOTIFICATION_REMOTE_VIEWS";
        String TOGGLE_NOTIFICATION_VIEWS = "com.peldato.tamilsongs.TOGGLE_NOTIFICATION_VIEWS";

        /**
         * In StaticUtilites this is the extra key of UPDATE_NOTIFICATION_VIEWS broadcasts, not an
         * action of its own.
         */
        String MESSAGE = "com.peldato.tamilsongs.MESSAGE";
        String PLAYLIST_EXPLORER = "com.peldato.tamilsongs.PLAYLIST_EXPLORER";
    }

    /**
     * STATUS_SUCCESS holds the same "success" string as APP_TAG_SUCCESS.
     */
    public static interface DOWNLOAD_ACTION {
        String STATUS_WAITING = "waiting";
        String STATUS_PROGRESS = "progress";
        String STATUS_INTERRUPTED = "interrupted";
        String STATUS_SUCCESS = "success";
    }

    /**
     * SongsManager names the downloaded-mp3 cursor's columns with these, and PlaylistService reads
     * them back by name.
     */
    public static interface DOWNLOAD_MUSIC_COLS {
        String SONG_TITLE = "song_title";
        String SONG_DATE = "song_date";
        String SONG_PATH = "song_path";
        String SONG_SIZE = "song_size";
    }

}
