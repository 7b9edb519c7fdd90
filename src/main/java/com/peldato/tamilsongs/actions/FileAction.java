/*
 * Stores the Activity passed to its constructor for use by getFiles.
 */
package com.peldato.tamilsongs.actions;

import android.app.Activity;

public class FileAction {

    private Activity mActivity;

    public FileAction(Activity activity) {
        mActivity = activity;
    }


    public void getFiles(String dir){
    }
}
