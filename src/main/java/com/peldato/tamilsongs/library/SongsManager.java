/*
 * Lists the saved songs in the mp3 folder as a MatrixCursor with id, title, path, date and size
 * columns, so they can feed cursor-based lists. The rows are ordered newest first.
 */
package com.peldato.tamilsongs.library;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.utilities.CommonUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class SongsManager {

    public SongsManager() {
    }

    /**
     * Class to filter files which are having .mp3 extension
     * */
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }

    /**
     * Accepts only files ending in .mp3 or .MP3 and larger than 50000 bytes, so smaller files are
     * left out of the list.
     */
    class MyFileFilter implements FileFilter {

        @Override
        public boolean accept(File file){
            return  (file != null && file.getName() != null && file.length()>50000 && (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3")));
        }
    }

    // Lists the downloaded mp3 files, newest first, as a cursor.
    public Cursor getDownloadedMp3() {
        String[] columns = new String[]{BaseColumns._ID, CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE, CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_PATH, CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_DATE, CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);

        try {
            File downloadDir = new File(SaveAndShareActions.getSDCardMP3Path());
            // Ids start at 1 and follow the sorted order rather than any stored key.
            int i = 1;

            File[] files = downloadDir.listFiles(new MyFileFilter());
            if (files != null && files.length>0) {
                // Sorted by lastModified, descending: the file modified later gets -1 and moves
                // ahead.
                Arrays.sort(files, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                            return -1;
                        } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (File file : files) {
                    // Values follow the column order above; the date is the lastModified time in
                    // milliseconds and the size is in bytes.
                    cursor.addRow(new Object[]{i, file.getName(), file.getPath(), file.lastModified(), file.length()});
                    i++;
                }
            }

        } catch (Exception ignore) {
        }

        // A missing folder or any error still returns a cursor, which may be empty or partly
        // filled.
        return cursor;
    }

}
