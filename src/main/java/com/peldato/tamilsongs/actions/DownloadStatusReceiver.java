/*
 * Handles the system download manager's broadcasts. A tap on a download notification opens
 * DownloadsActivity. A finished download is looked up by its id. If it succeeded, its file is
 * passed to MyDownloadManager.moveMp3File; if it succeeded or failed, an app notification is
 * posted. Every completion broadcast, whatever the status, ends by starting the copy-playlist
 * service.
 */
package com.peldato.tamilsongs.actions;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.peldato.tamilsongs.DownloadsActivity;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.utilities.StaticUtilites;

public class DownloadStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent
                .getAction())) {
            Intent downloadsIntent = new Intent(context, DownloadsActivity.class);
            // A receiver context has no activity task, so NEW_TASK is required to start an
            // activity. CLEAR_TOP brings an existing DownloadsActivity in that task forward,
            // removing anything above it.
            downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(downloadsIntent);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
                .getAction())) {
            // The id defaults to 0 when the extra is missing.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            MyDownloadManager myDownloadManager = new MyDownloadManager(context);
            Cursor c = myDownloadManager.getDownloadCursorById(downloadId);
            // With an empty or null cursor no file is moved and no notification is posted.
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));

                String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String filePath = "";
                if(fileUri!=null) {
                    filePath = Uri.parse(fileUri).getPath();
                }

                // Statuses other than successful or failed post nothing.
                if(status == DownloadManager.STATUS_SUCCESSFUL) {
                    myDownloadManager.moveMp3File(filePath);
                    showNotification(context, "Download Done!", title);
                } else if(status == DownloadManager.STATUS_FAILED) {
                    showNotification(context, "Download Failed!", title + " Please Try Again");
                }
            }
            // The cursor is closed in every branch, including when it is empty.
            if (c != null) {
                c.close();
            }

            StaticUtilites.startCopyPlaylistService(context);

        }
    }

    private void showNotification(Context context, String title, String description) {
        Intent intent = new Intent(context, DownloadsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0); // time-based request code keeps pending intents distinct
        int drawableIcon = R.mipmap.ic_launcher;
        // Above Honeycomb the dedicated notification icon is used. Older releases fall back to the
        // launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            drawableIcon = R.mipmap.ic_notification_icon;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(drawableIcon)
                .setContentTitle(title)
                .setContentText(description);

        mBuilder.setContentIntent(pIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Tapping the notification both opens the downloads screen and dismisses it.
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationID allows you to update the notification later on.
        mNotificationManager.notify(1, mBuilder.build());

    }

}
