/*
 * Lists completed song files from a cursor whose columns are named in
 * CommonUtilities.DOWNLOAD_MUSIC_COLS. Each row shows the title and a readable file size, and it
 * keeps the file path as a tag on a hidden view. newView caches the three text views in a
 * ViewHolder tag, and bindView fills them.
 */
package com.peldato.tamilsongs.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;

public class DownloadedFilesListAdapter extends CursorAdapter {

    Context context;

    public DownloadedFilesListAdapter(Context context, Cursor c) {
        // With automatic requery off, the list only changes when a new or changed cursor is
        // supplied.
        super(context, c, false);
        this.context = context;
    }

    static class ViewHolder {
        TextView titleView;
        TextView subTitleView;
        TextView hiddenFieldView;
    }

    @Override
    public void bindView(View v, final Context context, final Cursor c) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        String songTitle = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE));
        String songPath = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_PATH));
        // The size is read as a long and formatted by humanReadableByteCount for the subtitle.
        long bytesTotal = c.getLong(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_SIZE));

        holder.titleView.setText(songTitle);
        holder.subTitleView.setText(GeneralMethods.humanReadableByteCount(bytesTotal));
        // set views data
        holder.hiddenFieldView.setTag(R.string.song_path, songPath);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaded_files_list_in_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.titleView = v.findViewById(R.id.title);
        holder.subTitleView = v.findViewById(R.id.subtitle);
        holder.hiddenFieldView = v.findViewById(R.id.hidden_field);
        v.setTag(holder);
        return v;
    }

}
