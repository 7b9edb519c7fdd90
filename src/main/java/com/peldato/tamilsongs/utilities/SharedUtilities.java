/*
 * Names of preference files and the keys stored in them for launch, session and download counts
 * and for the server init response.
 */
package com.peldato.tamilsongs.utilities;

public class SharedUtilities {
    public static interface SHARED_PREF {
        String URL_PREF = "url_request_pref";
        /**
         * LAUNCH_PREF and LAUNCH_COUNT equal the two strings in CommonUtilities.LAUNCH_ACTION, so
         * both classes name the same file and key.
         */
        String LAUNCH_PREF = "launch_preferences";
        String INIT_PREF = "init_preferences";
    }

    public static interface KEY {

        // app launch and session count
        String LAUNCH_COUNT = "launch_count";
        String SESSION_COUNT = "session_count";
        String DOWNLOADS_COUNT = "downloads_count";



        // init response to sharedprefs keys
        String INIT_KEY_APP_URL = "init_active_app_url";
        String INIT_KEY_FORCE_STATUS = "init_force_status";
        String INIT_KEY_APP_VERSION = "init_app_ver";
        String INIT_KEY_SERVER_VERSION = "init_server_ver";
        String INIT_KEY_MESSAGE = "init_message";
        String INIT_OLD_SERVER_VERSION = "init_old_server_version";
    }

}
