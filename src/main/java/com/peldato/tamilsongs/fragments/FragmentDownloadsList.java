/*
 * Lists downloaded MP3 files in a cursor-backed ListView, and lets the user open the download
 * folder, play a file or delete it. onCreate captures the activity and a PlayDao, onCreateView
 * finds the views, and onActivityCreated builds the adapter from SongsManager.getDownloadedMp3();
 * that adapter is what the later refreshes, clicks and context-menu actions read from. Tapping a
 * row goes to openPlaylist, which stores the file as a song in the downloads playlist, marks it
 * current and starts PlayActivity2. The context menu's Play instead hands the file to an external
 * audio app and only falls back to openPlaylist if that throws. After a delete, and when the page
 * becomes visible to the user, the adapter swaps in a fresh cursor.
 */
package com.peldato.tamilsongs.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.SaveAndShareActions;
import com.peldato.tamilsongs.adapters.DownloadedFilesListAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.library.SongsManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.io.File;

public class FragmentDownloadsList extends Fragment {
    /**
     * Hosting activity, captured in onCreate and used for the adapter and for toasts shown from
     * dialog callbacks.
     */
    private Context context;
    private DownloadedFilesListAdapter downloadsAdapter;
    private ListView listView;
    private View openFolder;
    private TextView textViewFolder;
    /**
     * Source of the downloaded-files cursor; asked again on every refresh rather than holding one
     * cursor.
     */
    private SongsManager songsManager = new SongsManager();

    private PlayDao playDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Used only by openPlaylist to store the chosen file and mark it as the current play.
        playDao = new PlayDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_downloads_list, container, false);
        listView = v.findViewById(R.id.list);
        openFolder = v.findViewById(R.id.open_folder);
        textViewFolder = v.findViewById(R.id.text_open_folder);
        // Shows the path returned by getSDCardMP3Path so the user sees which folder the list
        // reflects.
        textViewFolder.setText(SaveAndShareActions.getSDCardMP3Path());
        openFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtilites.openDownloadsFolder(getActivity());
            }
        });
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, which has already run, so listView is set; later
        // refreshes call changeCursor on this same adapter.
        downloadsAdapter = new DownloadedFilesListAdapter(context, songsManager.getDownloadedMp3());
        listView.setAdapter(downloadsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is a Cursor moved to the tapped row, so openPlaylist reads
                // the columns of that row.
                Cursor c = (Cursor) parent.getAdapter().getItem(position);
                openPlaylist(c);
            }
        });

        // Without this, a long press never reaches onCreateContextMenu.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            ListView lv = (ListView) v;
            Cursor c = (Cursor) lv.getAdapter().getItem(info.position);
            // Uses the long-pressed row's song title as the menu header.
            menu.setHeaderTitle(c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE)));
            // Item IDs reuse the string resource IDs R.string.delete and R.string.play so that
            // onContextItemSelected can switch on them.
            menu.add(0, R.string.delete, 0, "Delete");
            menu.add(0, R.string.play, 0, "Play");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean handled = true;
        // Reads from the adapter's cursor at the long-pressed position; both columns are read
        // before the switch because both branches need them.
        Cursor c = (Cursor) downloadsAdapter.getItem(info.position);
        String songName = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE));
        String songPath = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_PATH));
        switch (item.getItemId()) {
            case R.string.delete:
                deleteFile(songPath, songName);
                break;
            case R.string.play:
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(songPath);
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                } catch (Exception e) {
                    openPlaylist(c);
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment is showing and has just become visible to the user, as
        // when it is swiped to in a ViewPager.
        if (this.isVisible() && isVisibleToUser) {
            // Refresh Data while swipe in viewpager
            downloadsAdapter.changeCursor(songsManager.getDownloadedMp3());
        }
    }

    /**
     * Asks for confirmation before deleting; fileName is used only in the dialog and toast text,
     * and filePath decides which file is removed.
     */
    public void deleteFile(final String filePath, final String fileName) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder
                .setMessage("Are you sure want to delete '" + fileName + "' ");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File file = new File(filePath);
                // If the file is already gone or can't be deleted, the dialog just closes. No toast
                // appears and the list is not reloaded.
                if (file.exists() && file.delete()) {
                    // Swaps in a fresh cursor so the deleted row disappears from the list.
                    downloadsAdapter.changeCursor(songsManager.getDownloadedMp3());
                    Toast.makeText(context, "Deleted " + fileName, Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Turns a downloads row into a PlaySong, saves it in PlayDao and opens the player; a null
     * cursor or a path with no file only shows a toast.
     */
    private void openPlaylist(Cursor c) {
        if (c == null) {
            Toast.makeText(getActivity(), "Unable to play this song!", Toast.LENGTH_LONG).show();
            return;
        }
        String songName = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_TITLE));
        String songPath = c.getString(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_PATH));
        // The stored size comes from the row's SONG_SIZE column, not from the file on disk.
        long fileSizeBytes = c.getLong(c.getColumnIndex(CommonUtilities.DOWNLOAD_MUSIC_COLS.SONG_SIZE));
        // Check if mp3 file exists
        File file = new File(songPath);
        if (file.exists()) {

            PlaySong ps = new PlaySong();
            // The song ID is built from the path, and that same ID is passed to setCurrentPlay
            // below so the player starts on this entry.
            ps.setSongId(StaticUtilites.buildLocalSongId(songPath));
            ps.setTitle(songName);
            ps.setSingers("<Downloads>");
            ps.setMusicDirector("<Unknown>");
            ps.setMovieId("<Unknown>");
            ps.setMp3Url(songPath);
            ps.setImgUrl("");
            // Marks mp3Url as a local path rather than a remote URL.
            ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL);
            ps.setPlaylistId(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS);
            ps.setFileSize(fileSizeBytes);
            ps.setStatus(PlayUtilities.STATUS.STATUS_ON);
            playDao.addSong(ps);
            // Must follow addSong, so that the song being marked current already exists in the
            // MY_DOWNLOADS playlist.
            playDao.setCurrentPlay(ps.getPlaylistId(), ps.getSongId());


            // Open Playactivity
            Intent i = new Intent(getActivity(), PlayActivity2.class);
            // If PlayActivity2 is already in the task, the activities above it are finished
            // instead of another player being stacked on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
            // Both extras are true, so the player opens showing its song list and starts playing
            // the current song.
            i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);
            getActivity().startActivity(i);
        } else {
            Toast.makeText(context, "File Not exists", Toast.LENGTH_LONG).show();
        }
    }


}
