/*
 * Wraps the system DownloadManager to queue mp3 downloads into the app's temp folder, look them
 * up, cancel them and clear finished entries. It also handles the files afterwards: it moves a
 * finished temp file into the mp3 folder and asks the media scanner to index it, renames files,
 * and checks whether a song is already saved.
 */
package com.peldato.tamilsongs.library;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;

import java.io.File;

public class MyDownloadManager {
    private DownloadManager downloadManager;
    private Context context;

    public MyDownloadManager(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long newDownload(String songUrl, String songName) {
        String ext = null;
        // ext is set to mp3 only when the name is null, empty or lacks the lowercase .mp3 ending;
        // otherwise it stays null for createNewTempFileName.
        if (songName==null || songName.isEmpty() || !songName.endsWith(".mp3")) {
            ext = "mp3";
        }
        String fileName = SaveAndShareActions.createNewTempFileName(songName, ext);
        File tempFile = new File(SaveAndShareActions.getSDCardMP3TempPath(), fileName);
        // Any stale temp file with the same name is removed before the download is queued.
        if (tempFile.exists())
            tempFile.delete();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songUrl));

        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(true);
        //Set a title for this download
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setDescription(context.getResources().getString(R.string.app_name));
        request.setMimeType("audio/MP3");
        request.setDestinationInExternalPublicDir(CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3, fileName);
        // Hidden from the system Downloads list; the returned id is the handle that the query and
        // cancel methods take.
        request.setVisibleInDownloadsUi(false);

        return downloadManager.enqueue(request);
    }

    public Cursor getDownloadCursorById(long downloadId) {
        Cursor cursor = null;
        try {
            // Any query error yields null, so callers must check for null as well as for an empty
            // cursor.
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        } catch (Exception ignore) {}

        return cursor;
    }

    public Cursor getDownloadsList() {
        // To get all downloads
        DownloadManager.Query query = new DownloadManager.Query();
        // ORing all five status flags selects downloads in every state.
        query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);
        return downloadManager.query(query);
    }

    public void cancelDownload(long id) {
        // Removes the entry, cancelling the download first if it is still running.
        downloadManager.remove(id);
    }

    public void clearHistory() {
        // To clear history items
        Cursor c = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_SUCCESSFUL);
        // Only finished items, successful or failed, are removed.
        try {
            c = downloadManager.query(query);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Unable to clear history!", Toast.LENGTH_LONG).show();
            return;
        }

        // The ids are gathered into one array so that all entries are removed in a single call.
        if (c != null && c.getCount() > 0) {
            long[] ids = new long[c.getCount()];
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                int indexId = c.getColumnIndex(DownloadManager.COLUMN_ID);
                long id = c.getInt(indexId);
                ids[i] = id;
            }

            if (ids != null && ids.length > 0) {
                downloadManager.remove(ids);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Moves the file into the mp3 folder under a name built from the song name, an underscore and
     * the app name.
     */
    public void renameFile(Context context, String filePath, String songName) {
        File sourceFile = new File(filePath);
        String newFileName = SaveAndShareActions.createNewFileName(songName + "_"
                + context.getResources().getString(R.string.app_name), "mp3");
        File destFile = new File(SaveAndShareActions.getSDCardMP3Path(), newFileName);
        sourceFile.renameTo(destFile);
    }

    /**
     * Keeps the temp file's name and replaces any file of that name in the mp3 folder. It then
     * broadcasts a scan request so media apps can see the new file.
     */
    public void moveMp3File(String srcPath) {
        File tempFile = new File(srcPath);
        String newFileName = tempFile.getName();
        File destFile = new File(SaveAndShareActions.getSDCardMP3Path(), newFileName);
        if (destFile.exists()) destFile.delete();
        tempFile.renameTo(destFile);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(destFile));
        context.sendBroadcast(intent);
    }

    /**
     * Looks for songName plus .mp3 in the mp3 folder; a null or empty name, or any error, gives
     * false.
     */
    public static boolean isDownloadedFileExists(String songName) {
        try {
            if (songName != null && !songName.isEmpty()) {
                String file = SaveAndShareActions.getSDCardMP3File(songName + ".mp3");
                if (GeneralMethods.checkFileExists(file))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
