/*
 * Builds one row per download-manager query row, showing title, byte progress, a status text, a
 * status icon and stop, retry and cancel buttons. newView inflates a row and caches its child
 * views in a ViewHolder stored as the row's tag; bindView reads the cursor's columns, stores the
 * row's id, URL, local path and title as tags on a hidden view, attaches the button listeners, and
 * then hands everything to setProgressViews. setProgressViews picks which views to show from the
 * status code. Every button acts through the one MyDownloadManager instance that the adapter
 * creates in its constructor.
 */
package com.peldato.tamilsongs.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;

public class DownloadMangerListAdapter extends CursorAdapter {

    Context context;
    /**
     * Created once per adapter and shared by every row's click listeners, so a button press never
     * needs the cursor.
     */
    MyDownloadManager downloadManager;

    public DownloadMangerListAdapter(Context context, Cursor c) {
        // The false flag turns off automatic requery, so rows only change when the owner of the
        // adapter supplies a new or changed cursor.
        super(context, c, false);
        this.context = context;
        downloadManager = new MyDownloadManager(context);
    }

    /**
     * Caches the child views of one inflated row so that bindView avoids findViewById on every
     * rebind; newView fills it and bindView reads it back from the row's tag.
     */
    static class ViewHolder {
        TextView title;
        TextView textDataSize;
        TextView downloadStatusView;
        ImageView statusIcon;
        ProgressBar downloadProgressBar;
        ImageButton btnStop;
        ImageButton btnRetry;
        ImageButton btnCancel;
        TextView hiddenField;
    }

    @Override
    public void bindView(View v, final Context context, final Cursor c) {
        // The holder exists because newView always sets it as the tag before any bind, including
        // for recycled rows.
        final ViewHolder holder = (ViewHolder) v.getTag();

        long pid = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
        String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        String audioUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        long bytesTotal = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        long bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

        holder.title.setText(title);
        // set views data
        holder.hiddenField.setTag(R.string.pid, pid);
        holder.hiddenField.setTag(R.string.audio_url, audioUrl);
        holder.hiddenField.setTag(R.string.song_path, localUri);
        holder.hiddenField.setTag(R.string.song_name, title);

        // set listeners
        holder.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadManager.cancelDownload((Long) holder.hiddenField.getTag(R.string.pid));
            }
        });

        holder.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry queues a fresh download from the stored URL and title first, then cancels
                // the old entry by id, so the failed row is replaced by a new one rather than
                // resumed.
                downloadManager.newDownload(
                        (String) holder.hiddenField.getTag(R.string.audio_url)
                        , (String) holder.hiddenField.getTag(R.string.song_name)
                );
                downloadManager.cancelDownload((Long) holder.hiddenField.getTag(R.string.pid));
            }
        });

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.cancelDownload((Long) holder.hiddenField.getTag(R.string.pid));
            }
        });

        // The ten values go in by position and must match the index order of the casts in
        // setProgressViews; the longs are boxed to Long and the status to Integer, which is what
        // those casts expect.
        setProgressViews(
                holder.downloadProgressBar
                , holder.textDataSize
                , holder.downloadStatusView
                , bytesSoFar
                , bytesTotal
                , status
                , holder.btnStop
                , holder.btnRetry
                , holder.btnCancel
                , holder.statusIcon
        );
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_in_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.title = v.findViewById(R.id.title);
        holder.textDataSize = v.findViewById(R.id.textDataSize);
        holder.downloadStatusView = v.findViewById(R.id.txtStatus);
        holder.statusIcon = v.findViewById(R.id.status_icon);
        holder.downloadProgressBar = v.findViewById(R.id.downloadProgressBar);
        holder.btnStop = v.findViewById(R.id.btnStop);
        holder.btnRetry = v.findViewById(R.id.btnRetry);
        holder.btnCancel = v.findViewById(R.id.btnCancel);
        holder.hiddenField = v.findViewById(R.id.hidden_field);
        v.setTag(holder);
        return v;
    }

    /**
     * Updating progress bar
     */
    private void setProgressViews(Object... args) {
        String progressViewDataSize = "";

        ProgressBar vProgressBar = (ProgressBar)args[0];
        TextView vTextViewData = (TextView)args[1];
        TextView vDownloadStatus = (TextView)args[2];
        long bytesSoFar = (Long)args[3];
        long bytesTotal = (Long)args[4];
        int status = (Integer)args[5];
        ImageButton btnStop = (ImageButton) args[6];
        ImageButton btnRetry = (ImageButton) args[7];
        ImageButton btnCancel = (ImageButton) args[8];
        ImageView statusIcon = (ImageView) args[9];
        String progressViewDownloadStatus = "";

        int progress = 0;

        // The guard skips the division when the total size is zero or negative (not yet known),
        // leaving the progress at 0. Multiplying before dividing keeps whole percents: 300 of 1200
        // bytes gives 30000 / 1200 = 25, and 1 of 3 floors to 33.
        if (bytesTotal > 0) {
            progress = (int) ((bytesSoFar * 100) / bytesTotal);
        }
        vProgressBar.setProgress(progress);
        // check for DownloadManager.STATUS_RUNNING
        if (status == DownloadManager.STATUS_RUNNING) {
            progressViewDownloadStatus = "Downloading";
            progressViewDataSize = GeneralMethods.humanReadableByteCount(bytesSoFar) + "/" + GeneralMethods.humanReadableByteCount(bytesTotal);
            vProgressBar.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.ic_download_green_24dp);
        }
        // check for DownloadManager.STATUS_PAUSED
        else if (status == DownloadManager.STATUS_PAUSED) {
            progressViewDownloadStatus = "Waiting for network";
            progressViewDataSize = GeneralMethods.humanReadableByteCount(bytesSoFar) + "/" + GeneralMethods.humanReadableByteCount(bytesTotal);
            vProgressBar.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.ic_download_green_24dp);
        }
        // check for DownloadManager.STATUS_PENDING
        else if (status == DownloadManager.STATUS_PENDING) {
            progressViewDownloadStatus = CommonUtilities.DOWNLOAD_ACTION.STATUS_WAITING;
            vProgressBar.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.queue);
        }
        // check for DownloadManager.STATUS_SUCCESSFUL
        else if (status == DownloadManager.STATUS_SUCCESSFUL) {
            progressViewDownloadStatus = CommonUtilities.DOWNLOAD_ACTION.STATUS_SUCCESS;
            vProgressBar.setVisibility(View.GONE);
            // Appending to the empty string leaves just the total size, for example only the total
            // rather than "done/total".
            progressViewDataSize += GeneralMethods.humanReadableByteCount(bytesTotal);
            btnStop.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);

        }
        // check for DownloadManager.STATUS_FAILED
        else if (status == DownloadManager.STATUS_FAILED) {
            // A failed row keeps the partial "so far/total" sizes and shows only the retry button.
            progressViewDownloadStatus = CommonUtilities.DOWNLOAD_ACTION.STATUS_INTERRUPTED;
            vProgressBar.setVisibility(View.GONE);
            progressViewDataSize = GeneralMethods.humanReadableByteCount(bytesSoFar) + "/" + GeneralMethods.humanReadableByteCount(bytesTotal);
            btnStop.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_warning_red_24dp);
        } else {
            progressViewDownloadStatus = "Error";
            vProgressBar.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_warning_red_24dp);
        }

        // setting text view data<current/total>
        vTextViewData.setText(progressViewDataSize);
        // setting download status text
        vDownloadStatus.setText(progressViewDownloadStatus);
    }
}
