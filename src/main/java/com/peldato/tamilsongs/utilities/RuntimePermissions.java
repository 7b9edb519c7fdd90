/*
 * Treats the three permissions as one set. isPermissionsGranted is true only when every one is
 * granted and stops at the first that is not. requestPermissions asks for the whole list at once.
 * AppTestSupport.freshApp grants the same three.
 */
package com.peldato.tamilsongs.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions the app needs: storage for downloads and the downloaded files, phone
 * state for MusicService's pause during calls.
 */
public class RuntimePermissions {

    /**
     * The activity's onRequestPermissionsResult must compare its requestCode with this value to
     * know the answer belongs to this request.
     */
    public static final int REQUEST_CODE = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private Activity mActivity;

    public RuntimePermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isPermissionsGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE.
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(mActivity, PERMISSIONS, REQUEST_CODE);
    }
}
