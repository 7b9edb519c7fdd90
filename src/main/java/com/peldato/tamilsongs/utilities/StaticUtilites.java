/*
 * Static helpers used across the app: they send the app's broadcasts, build share text, reformat
 * dates, read the package version, start PlaylistService, derive ids for local songs and check
 * Retrofit responses. None keeps state; each works only from its arguments and the given Context.
 */
package com.peldato.tamilsongs.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.modal.ServiceResponseSingle;
import com.peldato.tamilsongs.service.PlaylistService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import retrofit2.Response;

public class StaticUtilites {

    /**
     * Sends a broadcast carrying only the given action, with no extras.
     */
    public static void refreshBroadCast(Context context, String action) {
        Intent i = new Intent(action);
        context.sendBroadcast(i);
    }

    /**
     * Only the app name is read from resources; the rest of the text is fixed.
     */
    public static String getShareAppText(Context context) {
        String appName = context.getResources().getString(R.string.app_name_play_store);
        return "Listen and download latest Tamil Mp3 songs.  Over 12000+ songs available " +
                "everything is free. " +
                "Download " + appName + " Android App here.. https://share.example/app";
    }


    /**
     * This method, sendBroadCastUpdateRemotViews, sendBroadCastPlayNextSong and
     * sendBroadCastPlayError all use the UPDATE_NOTIFICATION_VIEWS action and differ only in the
     * MESSAGE extra, which receivers must read to tell them apart.
     */
    public static void sendBroadCastUpdateNotification(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_NOTIFICATION_VIEWS);
        msgIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.TOGGLE_NOTIFICATION_VIEWS);
        context.sendBroadcast(msgIntent);
    }

    public static void sendBroadCastUpdateRemotViews(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_NOTIFICATION_VIEWS);
        msgIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.TOGGLE_UPDATE_REMOTE_VIEWS);
        context.sendBroadcast(msgIntent);
    }

    public static void sendBroadcastJustUpdateSongViews(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS);
        context.sendBroadcast(msgIntent);
    }

    /**
     * Sends the same bare UPDATE_SONG_VIEWS broadcast as sendBroadcastJustUpdateSongViews.
     */
    public static void sendBroadCastNoInternet(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS);
        context.sendBroadcast(msgIntent);
    }


    public static void sendBroadCastPlayNextSong(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_NOTIFICATION_VIEWS);
        msgIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.PLAY_NEXT_SONG);
        context.sendBroadcast(msgIntent);
    }

    public static void sendBroadCastPlayError(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_NOTIFICATION_VIEWS);
        msgIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.PLAY_ERROR);
        context.sendBroadcast(msgIntent);
    }

    public static void sendBroadCastPlayListExplorer(Context context) {
        Intent msgIntent = new Intent(CommonUtilities.BROADCAST_ACTION.PLAYLIST_EXPLORER);
        context.sendBroadcast(msgIntent);
    }



    /**
     * Turns text made of a day name, month name, day, year and 12-hour time with an AM or PM
     * marker into yyyy-MM-dd HH:mm:ss, so 03:30 PM becomes 15:30:00. Text that fails to parse
     * returns an empty string. Both formats use the default locale and time zone.
     */
    public static String formatDate(String dateText) {
    /*formatting date*/
        String result = "";
        DateFormat originalFormat = new SimpleDateFormat("EEE MMM dd yyyy hh:mm aaa");
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = originalFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            result = targetFormat.format(date);
        return result;
    }

    public static void openDownloadsFolder(Context mContext){

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setDataAndType(Uri.parse(SaveAndShareActions.getSDCardMP3Path()), "audio/*");

        mContext.startActivity(Intent.createChooser(intent, "Open folder"));


    }


    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Returns "err" when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String version = "err";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * IntentService queues each start, so repeated calls run the playlist work one after another
     * rather than at once.
     */
    public static void startCopyPlaylistService(Context context){
        Intent i = new Intent(context, PlaylistService.class);
        context.startService(i);
    }

    /**
     * Each run of non-letters becomes one underscore, so /sdcard/a1.mp3 gives _sdcard_a_mp_, and
     * the same path always yields the same id. Paths that differ only in digits or punctuation
     * give equal ids. Only a url with no characters falls back to a random UUID, which differs on
     * each call.
     */
    public static String buildLocalSongId(String url){
        String id = url.replaceAll("[^a-zA-Z]+","_");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * True only when the response, its body and its result are non-null, the result equals success
     * ignoring case, and the data is non-null. Retrofit leaves body null for error responses, so
     * those return false.
     */
    public static <T> boolean isSingleResponseSuccess(Response<ServiceResponseSingle<T>> response) {
        return response != null && response.body() != null && response.body().getResult() != null &&
                response.body().getResult().equalsIgnoreCase(CommonUtilities.APP_TAG_SUCCESS) && response.body().getData
                () != null;
    }
    /**
     * Runs the same checks as isSingleResponseSuccess but requires a non-null list instead of
     * single data.
     */
    public static <T> boolean isResponseSuccess(Response<ServiceResponse<T>> response) {
        return response != null && response.body() != null && response.body().getResult() != null &&
                response.body().getResult().equalsIgnoreCase(CommonUtilities.APP_TAG_SUCCESS) && response.body().getList
                () != null;
    }

}
