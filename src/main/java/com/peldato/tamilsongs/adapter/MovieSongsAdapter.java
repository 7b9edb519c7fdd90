/*
 * Binds SongsByMovie items, the songs of one movie, to rows that show the title and singers, each
 * with play, download and add-to-playlist buttons. A play tap has PlayDao convert the row into a
 * PlaySong for the default playlist, adds it, marks it current and opens PlayActivity2 forcing
 * playback. A download tap asks before fetching an existing file again, or queues a new one and
 * opens DownloadsActivity with a download flag. An add-to-playlist tap builds a PlaySong without a
 * playlist and shows the playlist chooser 250 ms later.
 */
package com.peldato.tamilsongs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.DownloadsActivity;
import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.DownloadDialogAction;
import com.peldato.tamilsongs.actions.PlaylistDialogAction;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;

import java.util.List;

public class MovieSongsAdapter extends RecyclerView.Adapter<MovieSongsAdapter.MyViewHolder> {

    private Activity mActivity;
    private List<SongsByMovie> list;
    /**
     * Created once in the constructor and shared by every play tap.
     */
    private PlayDao playDao;

    public MovieSongsAdapter(Activity mActivity, List<SongsByMovie> list) {
        this.mActivity = mActivity;
        this.list = list;
        this.playDao = new PlayDao(mActivity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so the click listeners capture this position's item, and each bind sets the
        // listeners again so recycled rows act on their current song.
        final SongsByMovie mSong = list.get(position);

        String songName = mSong.getSongName();
        String singers = mSong.getSingers();

        holder.vTitle.setText(songName);
        // No image is loaded in these rows, so the bind sets only the two text fields.
        holder.vSubTitle.setText(singers);

        holder.vBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list entry makes the play tap do nothing, with no toast.
                if (mSong != null) {
                    if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                        // PlayDao does the field copy and receives the default playlist id, so
                        // ps.getPlaylistId below returns that id for setCurrentPlay.
                        PlaySong ps = playDao.copyPojoMovieSongsToPlaySong(mSong, UserPlaylistDao.getDefaultPlaylistId());

                        //Add song to Playlist
                        playDao.addSong(ps);

                        // Start a new activity
                        playDao.setCurrentPlay(ps.getPlaylistId(), mSong.getSongId());
                        Intent i = new Intent(mActivity, PlayActivity2.class);
                        // CLEAR_TOP reuses a PlayActivity2 already in the task and closes the
                        // activities above it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
                        i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);
                        mActivity.startActivity(i);
                    } else {
                        Toast.makeText(mActivity, "No Internet Connection! Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        holder.vBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is decoded at tap time, and a null result skips the download path.
                String songUrl = GeneralMethods.base64Decode(mSong.getMp3Url());
                final String songName = mSong.getSongName();

                if (ConnectionDetector.isConnectingToInternet(mActivity) && songUrl != null) {
                    try {
                        // A song already saved under this name triggers a re-download prompt
                        // instead of a duplicate download.
                        if (MyDownloadManager.isDownloadedFileExists(songName)) {
                            DownloadDialogAction.promptDownloadAgain(mActivity, songUrl, songName);
                        } else {
                            MyDownloadManager myDownloadManager = new MyDownloadManager(mActivity);
                            myDownloadManager.newDownload(songUrl, songName);
                            Toast.makeText(mActivity, "Download Added " + songName + ".mp3", Toast.LENGTH_LONG).show();

                            Intent i = new Intent(mActivity, DownloadsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // This flag goes to DownloadsActivity on this path, and the
                            // latest-songs adapter starts the same activity without it.
                            i.putExtra(CommonUtilities.INTENT_KEYS.I_KEY_FOR_DOWNLOAD, true);
                            mActivity.startActivity(i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Unable to download mp3.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mActivity, "No Internet Connection! Try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.vBtnaddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both are final because the delayed Runnable below captures them.
                final PlaylistDialogAction dialogAction = new PlaylistDialogAction(mActivity);
                // The playlist id is left unset, and the chooser dialog supplies the target
                // playlist.
                final PlaySong ps = new PlaySong();

                ps.setSongId(mSong.getSongId());
                ps.setTitle(mSong.getSongName());
                ps.setSingers(mSong.getSingers());
                ps.setMusicDirector(mSong.getMusicDirect());
                ps.setMovieId(mSong.getMovieId());
                ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
                ps.setImgUrl(mSong.getImgUrl());
                ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
                ps.setStatus(PlayUtilities.STATUS.STATUS_ON); //Activated

                // Created inside a click callback, so it posts to the main thread and the dialog
                // is shown on the UI thread.
                // The dialog opens 250 ms after the tap rather than at once. Nothing cancels this
                // post if the row or activity goes away first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogAction.choosePlaylist(ps);
                    }
                }, 250);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    public List<SongsByMovie> getList() {
        return list;
    }

    public void setList(List<SongsByMovie> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vTitle, vSubTitle;
        ImageView vImgView;
        ImageButton vBtnPlay, vBtnDownload, vBtnaddPlaylist;

        public MyViewHolder(View v) {
            super(v);
            vTitle = v.findViewById(R.id.title);
            vSubTitle = v.findViewById(R.id.subtitle);
            vImgView = v.findViewById(R.id.imgView);
            vBtnPlay = v.findViewById(R.id.btnPlay);
            vBtnDownload = v.findViewById(R.id.btnDownload);
            vBtnaddPlaylist = v.findViewById(R.id.btn_add_to_playlist);
        }
    }
}
