/*
 * Runs the dialogs for adding a song to a user playlist and for renaming and deleting playlists,
 * writing changes through UserPlaylistDao and PlayDao. choosePlaylist is the entry point for
 * adding: it lists the existing playlists, and tapping one stores the song with that playlist's
 * id. "Add New" or a tap on the empty view opens a name dialog whose Save creates the playlist and
 * reopens the chooser, so the user returns to the list. The alertDialog field refers to the dialog
 * shown last and is what the list and empty-view handlers cancel. Rename and delete send a
 * playlist-explorer broadcast afterwards so open lists can refresh.
 */
package com.peldato.tamilsongs.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.adapter.play.DialogUserPlaylistAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

/**
 * This class helps to create playlist
 * - Create Playlist And choose Playlist
 * - choose Playlist
 */
public class PlaylistDialogAction {

    private Activity mActivity;

    private UserPlaylistDao userPlaylistDao;
    private PlayDao playDao;
    /**
     * Overwritten each time a dialog in this class is created; handlers read it when clicked, not
     * when registered.
     */
    private AlertDialog alertDialog;

    /**
     * The playlist DAO comes from getInstance, while a new PlayDao is created for each action
     * object.
     */
    public PlaylistDialogAction(Activity context) {
        mActivity = context;


        userPlaylistDao = UserPlaylistDao.getInstance(context);
        playDao = new PlayDao(context);

    }

    /**
     * Opened from the chooser's "Add New" button or its empty view.
     */
    private void createAndChoosePlaylist(final PlaySong mSong) {
        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pop_up_create_playlist, null);
        dialogBuilder.setView(dialogView);
        final EditText title = dialogView.findViewById(R.id.title);

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                String playlistName = title.getText().toString();
                // A blank name creates nothing, yet the chooser below is still reopened.
                if (!playlistName.isEmpty()) {
                    userPlaylistDao.createUserPlayList(playlistName);
                }

                // Reopens the chooser so the new playlist can be picked for the same song.
                choosePlaylist(mSong);


            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.setTitle("Create Playlist");
        alertDialog.show();
    }

    public void choosePlaylist(final PlaySong mSong) {

        AlertDialog.Builder chooserDialogBuilder = new android.app.AlertDialog.Builder(mActivity);

        chooserDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        chooserDialogBuilder.setPositiveButton("Add New", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
                createAndChoosePlaylist(mSong);


            }
        });
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.pop_up_playlist_chooser, null);
        chooserDialogBuilder.setView(dialogView);

        // Reloaded on every call, so a playlist just created by createAndChoosePlaylist shows up
        // here.
        List<PlayList> playLists = userPlaylistDao.getUserPlaylist();
        final DialogUserPlaylistAdapter userPlaylistAdapter = new DialogUserPlaylistAdapter(mActivity, playLists);

        View layoutEmpty = dialogView.findViewById(R.id.layout_empty);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.list);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(userPlaylistAdapter);
        // Item taps are handled by this touch listener rather than by the adapter.
        recyclerView.addOnItemTouchListener(getOnListItemTouchListener(recyclerView, mSong));
        // An empty list shows the empty layout instead, which also works as a shortcut to creating
        // a playlist.
        if (playLists.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }

        alertDialog = chooserDialogBuilder.create();
        alertDialog.setTitle("Choose Playlist");


        alertDialog.show();
        // Registered after show, but it reads the alertDialog field only when tapped, and at that
        // point the field still holds this chooser.
        layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                createAndChoosePlaylist(mSong);
            }
        });


    }

    private RecyclerTouchListener getOnListItemTouchListener(final RecyclerView recyclerView, final PlaySong mSong) {
        return new RecyclerTouchListener(mActivity, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter's list is read at tap time so the position indexes the same data the
                // adapter shows.
                List<PlayList> lists = ((DialogUserPlaylistAdapter) recyclerView.getAdapter()).getList();
                // Negative positions are ignored, so a tap that maps to no row does nothing.
                if (position >= 0) {
                    PlayList mPlayList = lists.get(position);
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }


                    // The passed PlaySong is changed in place; its playlist id is set before it is
                    // added.
                    mSong.setPlaylistId(mPlayList.get_id());
                    playDao.addSong(mSong);


                    Toast.makeText(mActivity, "Song added to playlist '" + mPlayList.getName() + "'", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    /**
     * playlistName only prefills the field; the update is keyed by playlistId.
     */
    public void editPlaylist(final String playlistId, String playlistName) {

        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pop_up_create_playlist, null);
        dialogBuilder.setView(dialogView);
        final EditText title = dialogView.findViewById(R.id.title);
        /**
         * Putting old Name
         */
        title.setText(playlistName);


        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                String newName = title.getText().toString();
                // Blank input leaves the playlist unchanged and sends no broadcast.
                if (newName != null && !newName.isEmpty()) {
                    userPlaylistDao.updatePlaylistName(playlistId, newName);

                    /**
                     * Broadcasting Intent to user playlist
                     */
                    StaticUtilites.sendBroadCastPlayListExplorer(mActivity);
                }

            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.setTitle("Edit Playlist");
        alertDialog.show();
    }

    /**
     * Shows a confirmation first; nothing is deleted on Cancel.
     */
    public void deletePlayList(final String playListId, String playlistName) {

        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mActivity);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // Deletion runs only after confirmation; the toast and refresh broadcast follow
                // it.
                userPlaylistDao.deleteUserPlayList(playListId);
                Toast.makeText(mActivity, "Playlist deleted Succesfully", Toast.LENGTH_LONG).show();

                /**
                 * Broadcasting Intent to user playlist
                 */
                StaticUtilites.sendBroadCastPlayListExplorer(mActivity);
            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are you sure you want to delete '" + playlistName + "' playlist?");
        alertDialog.show();

    }

}
