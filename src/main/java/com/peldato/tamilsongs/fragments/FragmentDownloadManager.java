/*
 * Lists the system download entries through MyDownloadManager and re-reads that cursor every three
 * seconds while the fragment lives. Tapping a finished download looks for a file with the same
 * name in the app's MP3 folder on the SD card. If it is found, the file is added as a local song
 * to the My Downloads playlist, made the current play, and the player screen opens. The
 * clear-history button only delegates to MyDownloadManager.
 */
package com.peldato.tamilsongs.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.adapters.DownloadMangerListAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.io.File;

public class FragmentDownloadManager extends Fragment {

    private MyDownloadManager downloadManager;
    private DownloadMangerListAdapter mAdapter;
    private ListView mListView;
    private View clearHistory;
    private Context context;
    private PlayDao playDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        downloadManager = new MyDownloadManager(context);
        playDAO = new PlayDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_download_manager, container, false);
        mListView = v.findViewById(R.id.list);
        clearHistory = v.findViewById(R.id.clear_history);

        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.clearHistory();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new DownloadMangerListAdapter(context, downloadManager.getDownloadsList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are cursor rows already positioned at the tapped entry, so
                // the DownloadManager columns are read directly from them.
                Cursor c = (Cursor) parent.getAdapter().getItem(position);
                String songName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                String songPathUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // Taps on downloads that are not finished are ignored without any message.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String songPath = null;
                    if (songPathUri != null)
                        songPath = Uri.parse(songPathUri).getPath();

                    // A missing location gives the name "null", which is reported as missing.
                    File tempfile = new File(String.valueOf(songPath));
                    // Only the file name from the download location is used. The file is looked
                    // for in the MP3 folder, not at the download location itself. Example: a local
                    // URI ending in /song.mp3 gives the name song.mp3, and the check is on the MP3
                    // folder plus song.mp3.
                    File newFile = new File(SaveAndShareActions.getSDCardMP3Path(), tempfile.getName());
                    if (newFile.exists()) {
                        // start player
                        PlaySong ps = new PlaySong();
                        // The song id is built from the absolute path, so tapping the same file
                        // again produces the same id.
                        ps.setSongId(StaticUtilites.buildLocalSongId(newFile.getAbsolutePath()));
                        ps.setTitle(songName);
                        ps.setSingers("<Downloads>");
                        ps.setMusicDirector("<Unknown>");
                        ps.setMovieId("<Unknown>");
                        ps.setMp3Url(newFile.getAbsolutePath());
                        ps.setImgUrl("");
                        ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL);
                        ps.setPlaylistId(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS);
                        ps.setStatus(PlayUtilities.STATUS.STATUS_ON);

                        playDAO.addSong(ps);
                        // The song is made the current play before the player screen is started,
                        // and the screen is opened with the FORCE_PLAY extra.
                        playDAO.setCurrentPlay(ps.getPlaylistId(), ps.getSongId());
                        Intent i = new Intent(getActivity(), PlayActivity2.class);
                        // With CLEAR_TOP, an existing PlayActivity2 in the task has the activities
                        // above it removed instead of a second copy being stacked on top.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS,true);
                        i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY,true);
                        getActivity().startActivity(i);

                    } else {
                        Toast.makeText(context, "File Not exists", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        doTheRefresh();
    }

    /**
     * Keeps the three-second refresh loop running. onDestroy clears it to stop the loop.
     */
    boolean activityStatus = true;

    /**
     * Each run schedules the next one, so the cursor is replaced every 3000 ms until
     * activityStatus turns false.
     */
    private void doTheRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityStatus && mAdapter != null && downloadManager != null) {
                    mAdapter.changeCursor(downloadManager.getDownloadsList());
                    doTheRefresh();
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A refresh that is already scheduled still runs once, sees the flag is false, and does
        // not schedule another.
        activityStatus = false;
    }
}
