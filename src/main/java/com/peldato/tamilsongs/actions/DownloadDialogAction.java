/*
 * Asks the user to confirm downloading a song again when it already exists in the downloads
 * folder. Confirming queues songUrl through MyDownloadManager under songName and reports the
 * outcome in a toast. Cancel just closes the dialog.
 */
package com.peldato.tamilsongs.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.peldato.tamilsongs.library.MyDownloadManager;

public class DownloadDialogAction {

    public static void promptDownloadAgain(final Activity mActivity, final String songUrl, final String songName) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                mActivity);
        dialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dialogBuilder.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the download is queued, so it is gone
                        // whatever the outcome.
                        dialog.cancel();

                        // Any exception from creating the manager or queueing the download becomes
                        // a failure toast and does not escape the click handler.
                        try {
                            MyDownloadManager myDownloadManager = new MyDownloadManager(mActivity);
                            myDownloadManager.newDownload(songUrl, songName);
                            Toast.makeText(mActivity, "Download Added " + songName + ".mp3", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "Unable to download!", Toast.LENGTH_LONG).show();
                        }

                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setTitle("Download '" + songName + "'");
        alertDialog.setMessage("Song '" + songName + "' is exists in downloads folder. Do you want to download?");
        alertDialog.show();
    }

}
