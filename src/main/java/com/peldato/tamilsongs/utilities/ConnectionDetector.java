/*
 * Asks the system ConnectivityManager on every call and caches nothing, so a change of network
 * shows at the next check; AppTestSupport.setOnline switches tests between online and offline by
 * changing what getActiveNetworkInfo reports.
 */
package com.peldato.tamilsongs.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    /**
     * True when the active network is connected; no active network counts as offline.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
