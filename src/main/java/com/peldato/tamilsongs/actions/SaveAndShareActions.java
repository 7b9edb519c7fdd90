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

    /**
     * sharePath is parsed without validation and must already be a URI string the receiving app
     * can open.
     */
    public static void ShareAudioIntent(Context context, String sharePath) {

        Uri uri = Uri.parse(sharePath);
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("audio/*");




        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share Sound File"));

    }

    /**
     * Creates the tmp folder as a side effect. The mkdirs result is ignored, so the returned path
     * may point into a folder that does not exist.
     */
    public static String getSDCardTempMp3File(String fileName) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        String destPath = Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3 + "/" + fileName;
        return destPath;
    }

    public static String getSDCardMP3File(String fileName) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        String destPath = Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3 + "/" + fileName;
        return destPath;
    }


    public static String getSDCardMP3Path() {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        String destPath = Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_MP3 + "/";
        return destPath;
    }

    public static String getSDCardMP3TempPath() {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        String destPath = Environment.getExternalStorageDirectory() + "/" + CommonUtilities.APP_SETTINGS_FOLDER_TEMP_MP3 + "/";
        return destPath;
    }

    /**
     * filename_w_ext is the base name, and param is the extension. For example, "song" and "mp3"
     * give song.mp3, then song(1).mp3, song(2).mp3 until the name is free in the main folder.
     */
    public static String createNewFileName(String filename_w_ext, String param) {
        int i = 1;
        String origName = filename_w_ext;

        String tempFile = origName + "." + param;
        while (GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardMP3File(tempFile))) {

            tempFile = origName + "(" + i + ")." + param;
            i++;
        }

        return tempFile;
    }

    /**
     * A null param means no extension. The name must be free in both the tmp and the main folder,
     * so a later move into the main folder cannot collide.
     */
    public static String createNewTempFileName(String filename_w_ext, String param) {
        int i = 1;
        String origName = filename_w_ext;
        String tempFile;
        if (param == null) {
            tempFile = origName;
        } else {
            tempFile = origName + "." + param;
        }

        while (GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardTempMp3File(tempFile)) || GeneralMethods.checkFileExists(SaveAndShareActions.getSDCardMP3File(tempFile))) {

            if (param == null) {
                tempFile = origName + "(" + i + ")";
            } else {
                tempFile = origName + "(" + i + ")." + param;
            }
            i++;
        }

        return tempFile;
    }
}
