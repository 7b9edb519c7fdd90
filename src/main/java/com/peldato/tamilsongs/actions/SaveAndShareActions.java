/*
 * Builds file paths in the app's MP3 and temporary MP3 folders on external storage and picks file
 * names that do not yet exist there, plus a helper that opens the system share chooser for an
 * audio file. Each path helper creates its folder with mkdirs when it is missing, so callers get a
 * path whose parent folder has been requested. The name helpers check candidate paths in a loop,
 * adding a counter in parentheses until no existing file matches.
 */
package com.peldato.tamilsongs.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;

import java.io.File;

public class SaveAndShareActions {


    Context context;

    public SaveAndShareActions(Context context) {
        this.context = context;
    }

    public static void ShareAudioIntent(Context context, String sharePath) {

        Uri uri = Uri.parse(sharePath);
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("audio/*");




        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share Sound File"));

    }

    /**
     * Returns the file's full path in the temporary folder; only the folder is created, not the
     * file.
     */
    public static String getSDCardTempMp3File(String fileName) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3 + "/" + fileName;
    }

    public static String getSDCardMP3File(String fileName) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3 + "/" + fileName;
    }


    /**
     * Same folder as getSDCardMP3File, ending in a slash so a file name can be appended.
     */
    public static String getSDCardMP3Path() {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3 + "/";
    }

    public static String getSDCardMP3TempPath() {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3 + "/";
    }

    /**
     * baseName has no extension; extension is added after a dot. For example, "song" and "mp3"
     * give song.mp3, then song(1).mp3, song(2).mp3 until the name is free in the main folder.
     */
    public static String createNewFileName(String baseName, String extension) {
        int i = 1;

        String candidateName = baseName + "." + extension;
        // Each check also creates the main folder if missing, since getSDCardMP3File calls mkdirs.
        while (GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardMP3File(candidateName))) {

            candidateName = baseName + "(" + i + ")." + extension;
            i++;
        }

        return candidateName;
    }

    /**
     * A null extension means none is added. The name must be free in both the tmp and the main
     * folder, so a later move into the main folder cannot collide.
     */
    public static String createNewTempFileName(String baseName, String extension) {
        int i = 1;
        String candidateName;
        if (extension == null) {
            candidateName = baseName;
        } else {
            candidateName = baseName + "." + extension;
        }

        // Example: with "a.mp3" in the tmp folder and "a(1).mp3" in the main folder, the loop
        // returns "a(2).mp3".
        while (GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardTempMp3File(candidateName)) || GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardMP3File(candidateName))) {

            if (extension == null) {
                candidateName = baseName + "(" + i + ")";
            } else {
                candidateName = baseName + "(" + i + ")." + extension;
            }
            i++;
        }

        return candidateName;
    }
}
