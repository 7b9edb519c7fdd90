/*
 * Robolectric shadows for DownloadManager: query copies the base shadow's results into a new
 * MatrixCursor with fixed columns and types, and setDestinationInExternalPublicDir resolves and
 * creates the destination folder under external storage.
 */
package com.peldato.tamilsongs;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Host set-up, not app code: the device's download service as a device gives it to this app
 * (pre-scoped-storage target with WRITE_EXTERNAL_STORAGE). Registered for every Robolectric run in
 * robolectric.properties. Its query cursor takes observers as a CursorAdapter needs, and a public
 * sub-folder ("Tamil Songs/tmp") is allowed as on legacy external storage.
 */
public final class DeviceDownloadService {

    /**
     * Only a holder for the two nested shadows; it is never instantiated.
     */
    private DeviceDownloadService() {
    }

    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        /**
         * Column order matters: the type choice in query relies on _id at index 0, status at 5 and
         * the two sizes at 6 and 7.
         */
        private static final String[] COLUMNS = {"_id", "title", "description", "uri", "local_uri", "status",
                "total_size", "bytes_so_far"};

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Cursor c = super.query(query);
            // Each call builds a separate MatrixCursor, so observers registered on it and its
            // closing do not touch the base shadow's cursor.
            MatrixCursor copy = new MatrixCursor(COLUMNS);
            while (c.moveToNext()) {
                Object[] row = new Object[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    int index = c.getColumnIndex(COLUMNS[i]);
                    // Status is copied as an int, _id, total_size and bytes_so_far as longs, and
                    // the remaining columns as strings.
                    row[i] = i == 5 ? (Object) c.getInt(index) : i == 0 || i > 5 ? (Object) c.getLong(index) : c.getString(index);
                }
                copy.addRow(row);
            }
            return copy;
        }
    }

    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder is named by dirType under the external storage root, and mkdirs creates
            // it so the download's file has an existing parent.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // The real Request is returned, so callers can chain calls as with the platform
            // method.
            return request;
        }
    }
}
