/*
 * Shows the songs of a playlist as RecyclerView rows and handles taps on them. The id of the
 * currently playing song is read from PlayDao at construction and on each refreshData, and
 * onBindViewHolder highlights the matching row and picks icons by local or live URL type. A row
 * tap checks connectivity for live songs, waits 250 ms, stores the song as the current play, asks
 * the hosting PlayActivity2 to play it and broadcasts a view update. The options button opens a
 * popup for adding to a playlist and deleting, plus downloading for live songs.
 */
package com.peldato.tamilsongs.adapter.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;

import java.util.List;

public class PlayMySongsAdapter extends RecyclerView.Adapter<PlayMySongsAdapter.MyViewHolder>{

	private Activity mActivity;
	private List<PlaySong> list;
	/**
	 * Starts empty so no row is highlighted until PlayDao reports a current play; when
	 * getCurrentPlay returns null the previous id is kept.
	 */
	private String currentSongId = "";
	private PlayDao playDao;
	
	public PlayMySongsAdapter(Activity activity, List<PlaySong> list) {
		this.mActivity = activity;
		this.list = list;
		this.playDao = new PlayDao(activity);
		// Must run after playDao is assigned, since it reads from it.
		setCurrentSongId();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
		TextView title;
		TextView subtitle;
		ImageView imgView;
		ImageButton optionsBtn;

		public MyViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			subtitle = itemView.findViewById(R.id.subtitle);
			imgView = itemView.findViewById(R.id.imgView);
			optionsBtn = itemView.findViewById(R.id.options);
			itemView.setOnClickListener(this);
			// The row and its options button share one onClick, which tells them apart by view id.
			optionsBtn.setOnClickListener(this);
		}

		@Override
		public boolean onLongClick(View view) {
			return false;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == optionsBtn.getId()) {
				PopupMenu popup = new PopupMenu(mActivity, optionsBtn);
				//Inflating the Popup using xml file
				popup.inflate(R.menu.playsong_dialog_option_menu);
				// Inflating a second menu resource into the same popup appends its items, so only
				// songs with a live URL type get the download entry.
				if (getList().size()>getAdapterPosition() && getAdapterPosition() >=0) {
					PlaySong ps = getList().get(getAdapterPosition());
					if (ps.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE)) {
						popup.inflate(R.menu.playsong_dialog_option_menu_with_download);
					}
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						// Each case reads the position again at click time and re-checks bounds,
						// because the list or the holder's position may have changed while the
						// popup was open.
						switch (item.getItemId()) {
							case R.id.btn_add_to_playlist:
								if (getList().size()>getAdapterPosition() && getAdapterPosition() >=0) {
									PlaySong ps = getList().get(getAdapterPosition());
									addSongToPlaylist(ps);
								}
								break;
							case R.id.btn_download_song:
								if (getList().size()>getAdapterPosition() && getAdapterPosition() >=0) {
									PlaySong ps = getList().get(getAdapterPosition());
									downloadMp3FromPlaylist(ps);
								}
								break;
							case R.id.delete:
								if (getList().size()>getAdapterPosition() && getAdapterPosition() >=0) {
									PlaySong ps = getList().get(getAdapterPosition());
									removePlaySongClick(ps);
								}
								break;
						}
						return false;
					}
				});
				//showing popup menu
				popup.show();
			} else {
				PlaySong playSong = null;
				// getAdapterPosition is negative when the holder is no longer bound, so the lower
				// bound check keeps that case out of the lookup.
				if ( (getItemCount() > 0) && (getAdapterPosition() < getItemCount()) && (getAdapterPosition() >= 0)) {
					playSong = getList().get(getAdapterPosition());
				}
				if (playSong!=null) {
					// Local songs can play offline; only live songs need a connection.
					if (!ConnectionDetector.isConnectingToInternet(mActivity) && playSong.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE)) {
						Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_LONG).show();
					} else {
						final PlaySong finalPlaySong = playSong;
						// The song captured at tap time is what gets played; the delayed check
						// only confirms the list is still longer than the holder's current
						// position.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getList().size()>getAdapterPosition()) {
									playFromListClick(finalPlaySong);
								}
							}

						}, 250);
					}
				}
			}
		}
	
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_songs_in_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		PlaySong mItem = list.get(position);

		holder.title.setText(mItem.getTitle());
		holder.subtitle.setText(mItem.getSingers());
		// Match is case-insensitive, and an empty id never matches. Both branches set colours and
		// icons because holders are recycled.
		if( (getCurrentSongId() != null) && !getCurrentSongId().isEmpty() && (getCurrentSongId().equalsIgnoreCase(mItem.getSongId()))) {
			holder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.playsong_selected_title));
			holder.subtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.playsong_selected_subtitle));
			if (mItem.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)) {
				holder.imgView.setImageResource(R.drawable.download_music_red);
			} else {
				holder.imgView.setImageResource(R.drawable.music_note_orange);
			}
		} else {
			holder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.playsong_default_title));
			holder.subtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.playsong_default_subtitle));
			if (mItem.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)) {
				holder.imgView.setImageResource(R.drawable.download_music_blue);
			} else {
				holder.imgView.setImageResource(R.drawable.music_note_green);
			}
		}
	}

	@Override
	public int getItemCount() {
		return (list!=null)?list.size():0;
	}


	public List<PlaySong> getList() {
		return list;
	}

	public void setList(List<PlaySong> list) {
		this.list = list;
	}

	public void refreshData(List<PlaySong> list) {
		setList(list);
		// The current song id is re-read before redrawing so the highlight follows playback.
		setCurrentSongId();
		notifyDataSetChanged();
	}

	private void setCurrentSongId() {
		CurrentPlay currentPlay = playDao.getCurrentPlay();
		if (currentPlay!=null) {
			currentSongId = currentPlay.getSongId();	
		}
	}
	
	private String getCurrentSongId() {
		return currentSongId;
	}
	
	public void playFromListClick(PlaySong playSong) {
		if (playSong!=null && playDao !=null) {
			// The current play is stored before the activity is told to play; the cast throws
			// ClassCastException if the adapter was built with any other activity.
			playDao.setCurrentPlay(playSong.getPlaylistId(), playSong.getSongId());
			((PlayActivity2) mActivity).playCurrentTrackAsNew();
			StaticUtilites.sendBroadcastJustUpdateSongViews(mActivity);
		}
	}
	
	public void removePlaySongClick(PlaySong ps) {
		if (ps!=null) {
			// Only the DAO row is removed; this adapter's list is not touched, so the row stays
			// until a new list is supplied, for example through refreshData.
			playDao.removePlaySong(ps.getPlaylistId(), ps.getSongId());
			StaticUtilites.sendBroadcastJustUpdateSongViews(mActivity);
		}				
	}	
	
	public void closeDaoSafely() {
		if (playDao !=null) {
		}
	}
	
	private void addSongToPlaylist(PlaySong mSong) {
		if (mSong!=null) {
			PlaylistDialogAction dialogAction = new PlaylistDialogAction(mActivity);
			// Hand the dialog a copy rather than a reference to mSong.
			PlaySong ps = new PlaySong();
			ps.setSongId(mSong.getSongId());
			ps.setTitle(mSong.getTitle());
			ps.setSingers(mSong.getSingers());
			ps.setMusicDirector(mSong.getMusicDirector());
			ps.setMovieId(mSong.getMovieId());
			ps.setMp3Url(mSong.getMp3Url());
			ps.setImgUrl(mSong.getImgUrl());
			ps.setMp3UrlType(mSong.getMp3UrlType());
			ps.setStatus(PlayUtilities.STATUS.STATUS_ON);
			dialogAction.choosePlaylist(ps);
		}
	}
	
	private void downloadMp3FromPlaylist(PlaySong mSong) {
		String songUrl = mSong.getMp3Url();
		String songName = mSong.getTitle();
		// Needs both a connection and a non-empty URL; otherwise only the toast is shown.
		if (ConnectionDetector.isConnectingToInternet(mActivity) && !StringUtil.isEmpty(songUrl)) {
			try {
				// Existence is checked by song title, so an existing file triggers a re-download
				// prompt instead of a new download.
				if (MyDownloadManager.isDownloadedFileExists(songName)) {
					DownloadDialogAction.promptDownloadAgain(mActivity, songUrl, songName);	
				} else {
					MyDownloadManager myDownloadManager = new MyDownloadManager(mActivity);
					myDownloadManager.newDownload(songUrl, songName);					
					Toast.makeText(mActivity, "Download Added "+songName+".mp3", Toast.LENGTH_LONG).show();
					
					//invoke downloads activity
					Intent i = new Intent(mActivity, DownloadsActivity.class);
	                // With CLEAR_TOP, an existing DownloadsActivity in the task is brought forward
	                // and the activities above it are closed.
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                mActivity.startActivity(i);
				}	
			} catch (Exception e){
				Toast.makeText(mActivity, "Unable to download mp3.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mActivity, "No Internet Connection! Try again later.", Toast.LENGTH_LONG).show();
		}
	}	
	
}
