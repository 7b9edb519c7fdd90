/*
 * Binds SearchResult entries into song rows showing the song and movie names, highlighting every
 * case-insensitive occurrence of the current query in orange through HTML font tags. Each row has
 * three buttons, and each builds a PlaySong from the same result. Play adds the song to the
 * default playlist through PlayDao, marks it as current and opens PlayActivity2. Download starts a
 * MyDownloadManager download, or asks before downloading again when a file for that name exists,
 * and then opens DownloadsActivity. The playlist button hands the song to a playlist chooser after
 * a short delay. Binding reads qry each time, so setQry only takes effect once rows are rebound,
 * for example through refreshData.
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
import com.peldato.tamilsongs.models.SearchResult;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;

import java.util.List;
import java.util.regex.Pattern;

public class SearchSongAdapter extends RecyclerView.Adapter<SearchSongAdapter.MyViewHolder> {

    private List<SearchResult> list;
    private Activity mActivity;
    /**
     * Starts empty, so rows bound before setQry are matched against the empty query.
     */
    private String qry = "";
    /**
     * Created once in the constructor and shared by every row's play button.
     */
    private PlayDao playDao;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView vTitle, vSubTitle;
        private ImageView vImgView;
        private ImageButton vBtnPlay, vBtnDownload, vBtnaddPlaylist;
        private TextView vHiddenField;

        public MyViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.title);
            vSubTitle = itemView.findViewById(R.id.subtitle);
            vImgView = itemView.findViewById(R.id.imgView);
            vBtnPlay = itemView.findViewById(R.id.btnPlay);
            vBtnDownload = itemView.findViewById(R.id.btnDownload);
            vBtnaddPlaylist = itemView.findViewById(R.id.btn_add_to_playlist);
            vHiddenField = itemView.findViewById(R.id.hidden_field);
        }
    }


    public SearchSongAdapter(Activity activity, List<SearchResult> list) {
        mActivity = activity;
        this.list = list;
        playDao = new PlayDao(activity);
    }

    @Override
    public SearchSongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_list_in_item, parent, false);

        return new SearchSongAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture it; every bind replaces all three
        // listeners, so a recycled holder always acts on the result it currently shows.
        final SearchResult mSong = list.get(position);

        String movieName = mSong.getMovieName();
        String songName = mSong.getSongName();

        // query is matched literally, not as a regular expression
        String qryPattern = Pattern.quote(String.valueOf(qry));

        //for highlight query string
        songName = songName.replaceAll("(?i)"+qryPattern, "<font color='#FF8000'>$0</font>");
        // $0 puts back the matched text itself, so the original casing is kept inside the tag; for
        // example, query "love" on "My Love" gives "My <font color='#FF8000'>Love</font>".
        // String.valueOf turns a null query into the literal text "null". When fromHtml returns
        // null, the plain name is shown instead.
        if(GeneralMethods.fromHtml(songName) != null) {
            holder.vTitle.setText(GeneralMethods.fromHtml(songName));
        } else {
            holder.vTitle.setText(mSong.getSongName());
        }

        //for highlight query string
        movieName = movieName.replaceAll("(?i)"+qryPattern, "<font color='#FF8000'>$0</font>");
        if(GeneralMethods.fromHtml(movieName) != null) {
            holder.vSubTitle.setText(GeneralMethods.fromHtml(movieName));
        } else {
            holder.vSubTitle.setText(mSong.getMovieName());
        }

        holder.vBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is refused offline because the PlaySong is marked with the live URL type
                // rather than a local file.
                if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                    PlaySong ps = new PlaySong();
                    ps.setSongId(mSong.getSongId());
                    ps.setTitle(mSong.getSongName());
                    ps.setSingers(mSong.getSingers());
                    ps.setMusicDirector(mSong.getMusicDirect());
                    ps.setMovieId(mSong.getMovieId());
                    ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
                    ps.setImgUrl(mSong.getImgUrl());
                    ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
                    // Unlike the add-to-playlist button, play always files the song under the
                    // default playlist.
                    ps.setPlaylistId(UserPlaylistDao.getDefaultPlaylistId());
                    ps.setStatus(PlayUtilities.STATUS.STATUS_ON);

                    playDao.addSong(ps); //added to default playlist
                    // Runs after addSong, so the current-play marker points at the song just
                    // added, in the same playlist.
                    playDao.setCurrentPlay(ps.getPlaylistId(), mSong.getSongId());

                    Intent i = new Intent(mActivity, PlayActivity2.class);
                    // If PlayActivity2 is already in the task, the activities above it are removed
                    // rather than a new copy being stacked on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
                    i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);
                    mActivity.startActivity(i);

                } else {
                    Toast.makeText(mActivity, "No Internet Connection! Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.vBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song name serves both as the download name (the toast shows it with ".mp3")
                // and as the key for the existence check below.
                String songUrl = GeneralMethods.base64Decode(mSong.getMp3Url());
                String songName = mSong.getSongName();
                // A download needs both a connection and a decoded URL; if either is missing, the
                // no-internet toast is shown.
                if(ConnectionDetector.isConnectingToInternet(mActivity) && songUrl != null) {
                    try {
                        // Duplicates are detected by song name alone, not by URL.
                        if(MyDownloadManager.isDownloadedFileExists(songName)) {
                            //show confirmation box to download again
                            DownloadDialogAction.promptDownloadAgain(mActivity, songUrl, songName);
                        } else {
                            MyDownloadManager myDownloadManager = new MyDownloadManager(mActivity);
                            myDownloadManager.newDownload(songUrl, songName);

                            Toast.makeText(mActivity, "Download Added " + songName + ".mp3", Toast.LENGTH_LONG).show();

                            Intent i = new Intent(mActivity, DownloadsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                // Needs no connection check. The PlaySong built here leaves the playlist id unset
                // and is passed to choosePlaylist as is.
                final PlaylistDialogAction dialogAction = new PlaylistDialogAction(mActivity);

                final PlaySong ps = new PlaySong();
                ps.setSongId(mSong.getSongId());
                ps.setTitle(mSong.getSongName());
                ps.setSingers(mSong.getSingers());
                ps.setMusicDirector(mSong.getMusicDirect());
                ps.setMovieId(mSong.getMovieId());
                ps.setMp3Url(GeneralMethods.base64Decode(mSong.getMp3Url()));
                ps.setImgUrl(mSong.getImgUrl());
                ps.setMp3UrlType(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE);
                ps.setStatus(PlayUtilities.STATUS.STATUS_ON);

                // The Handler is created on the main thread, where click callbacks run, so
                // choosePlaylist runs there 250 ms after the tap.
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
        // A null list yields zero rows instead of an exception.
        return  list != null ? list.size() : 0;
    }

    public List<SearchResult> getList() {
        return list;
    }

    /**
     * Does not notify the RecyclerView; refreshData does both steps.
     */
    public void setList(List<SearchResult> list) {
        this.list = list;
    }

    public void refreshData(List<SearchResult> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the query; call refreshData or otherwise rebind for the new highlighting to
     * appear.
     */
    public void setQry(String qry) {
        this.qry = qry;
    }

}
