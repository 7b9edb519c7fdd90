/*
 * Binds SongsLatest items to song rows, each with play, download and add-to-playlist buttons. A
 * play tap builds a PlaySong from the row and adds it to the default playlist through the
 * adapter's single PlayDao. It then marks that song as current and opens PlayActivity2 with flags
 * that force playback. A download tap either asks before fetching the song again or queues a new
 * download and opens DownloadsActivity. An add-to-playlist tap builds the same PlaySong, leaves
 * the playlist out and passes it to PlaylistDialogAction so the user can choose one.
 */
package com.peldato.tamilsongs.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.peldato.tamilsongs.models.SongsLatest;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LatestSongsAdapter extends RecyclerView.Adapter<LatestSongsAdapter.MyViewHolder> {

    private Activity mActivity;
    private List<SongsLatest> list;
    /**
     * One PlayDao for the adapter's lifetime, shared by every play tap instead of being opened per
     * click.
     */
    private PlayDao playDao;

    public LatestSongsAdapter(Activity mActivity, List<SongsLatest> list) {
        this.mActivity = mActivity;
        this.list = list;
        this.playDao = new PlayDao(mActivity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_latest_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Final so the listeners below capture the item bound at this position. They are set again
        // on each bind, so a recycled row always acts on the song it currently shows.
        final SongsLatest mSong = list.get(position);

        String imageUrl = GeneralMethods.base64Decode(mSong.getImgUrl());
        String movieName = mSong.getMovieName();
        String songName = mSong.getSongName();

        holder.vTitle.setText(songName);
        // The subtitle gets a fixed "Movie : " prefix, so a movie name of Roja shows as "Movie :
        // Roja".
        holder.vSubTitle.setText("Movie : " + movieName);

        // A null decoded URL skips the load and clears the image a recycled row last showed.
        if (imageUrl != null)
            Picasso.with(mActivity)
                    .load(imageUrl)
                    .into(holder.vImgView);
        else
            holder.vImgView.setImageDrawable(null);


        // Playback needs a connection because the song is queued with the live URL type and the
        // decoded remote mp3 URL.
        holder.vBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                    PlaySong ps = new PlaySong();

                    ps.setSongId(mSong.getSongId());
                    ps.setTitle(mSong.getSongName());
                    ps.setSingers(mSong.getSingers());
                    ps.setMusicDirector(mSong.getMusicDirect());
                    ps.setMovieId(mSong.getMovieId());
                    // Only the mp3 URL is decoded here, and the image URL is stored still encoded,
                    // exactly as getImgUrl returns it.
                    ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
                    ps.setImgUrl(mSong.getImgUrl());
                    ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
                    // Ties the song to the default playlist, and setCurrentPlay below reads the
                    // same id back from ps.
                    ps.setPlaylistId(UserPlaylistDao.getDefaultPlaylistId());
                    ps.setStatus(PlayUtilities.STATUS.STATUS_ON); //Activated

                    //Add song to Playlist
                    playDao.addSong(ps);

                    // Start a new activity
                    playDao.setCurrentPlay(ps.getPlaylistId(), mSong.getSongId());
                    Intent i = new Intent(mActivity, PlayActivity2.class);
                    // With CLEAR_TOP, if PlayActivity2 is already in the task, the activities
                    // above it are closed and that instance receives the intent.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
                    i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);
                    mActivity.startActivity(i);
                } else {
                    Toast.makeText(mActivity, "No Internet Connection! Please check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        holder.vBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decoded on each tap, and a null result stops the download before any file check
                // or manager call.
                String songUrl = GeneralMethods.base64Decode(mSong.getMp3Url());
                final String songName = mSong.getSongName();

                if (ConnectionDetector.isConnectingToInternet(mActivity) && songUrl != null) {
                    try {
                        // A file already saved under this song name leads to a re-download prompt
                        // instead of a second queued download.
                        if (MyDownloadManager.isDownloadedFileExists(songName)) {
                            DownloadDialogAction.promptDownloadAgain(mActivity, songUrl, songName);
                        } else {
                            MyDownloadManager myDownloadManager = new MyDownloadManager(mActivity);
                            myDownloadManager.newDownload(songUrl, songName);
                            Toast.makeText(mActivity, "Download Added " + songName + ".mp3", Toast.LENGTH_LONG).show();

                            Intent i = new Intent(mActivity, DownloadsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(i);
                        }

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Unable to download mp3. Please try again later",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mActivity, "No Internet Connection!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Builds the same PlaySong as the play button but sets no playlist id, because the dialog
        // decides which playlist receives it.
        holder.vBtnaddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDialogAction dialogAction = new PlaylistDialogAction(mActivity);
                PlaySong ps = new PlaySong();

                ps.setSongId(mSong.getSongId());
                ps.setTitle(mSong.getSongName());
                ps.setSingers(mSong.getSingers());
                ps.setMusicDirector(mSong.getMusicDirect());
                ps.setMovieId(mSong.getMovieId());
                ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
                ps.setImgUrl(mSong.getImgUrl());
                ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
                ps.setStatus(PlayUtilities.STATUS.STATUS_ON); //Activated

                dialogAction.choosePlaylist(ps);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    public List<SongsLatest> getList() {
        return list;
    }

    public void setList(List<SongsLatest> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView vTitle, vSubTitle;
        public ImageView vImgView;
        public ImageButton vBtnPlay, vBtnDownload, vBtnaddPlaylist;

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
