/*
 * Lists the songs PlayDao reports as the current play list and swaps to a no-song layout when
 * there are none. The adapter is built in onActivityCreated, and refreshRecyclerview reloads it
 * when the fragment is marked visible to the user or an UPDATE_SONG_VIEWS broadcast arrives. On
 * next or previous song messages the receiver also asks the PlayActivity2 host to refresh its
 * media views, and on every message it toggles the host's track view. onDestroy unregisters the
 * receiver, resets the viewed playlist and has the adapter close its DAO.
 */
package com.peldato.tamilsongs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.adapter.play.PlayMySongsAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.helper.DividerItemDecoration;
import com.peldato.tamilsongs.helper.NpaLinearLayoutManager;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.CommonUtilities;

import java.util.List;

public class FragmentPlayMySongs extends Fragment {
	private PlayMySongsAdapter playMySongsAdapter;
	private RecyclerView recyclerView;
	private PlayDao playDao;
	private UserPlaylistDao userPlaylistDao;
	private View noSongLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PlayDao is constructed per fragment, whereas the playlist DAO comes from getInstance.
		playDao = new PlayDao(getActivity());
		userPlaylistDao = UserPlaylistDao.getInstance(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.play_fragment, container, false);

		noSongLayout = v.findViewById(R.id.layout_no_song);
		// Starts hidden; toggleLayoutViews shows it only after a refresh finds an empty list.
		noSongLayout.setVisibility(View.GONE);

		recyclerView = v.findViewById(R.id.list);
		RecyclerView.LayoutManager mLayoutManager = new NpaLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The initial list is loaded here; later loads go through refreshRecyclerview.
		playMySongsAdapter = new PlayMySongsAdapter(getActivity(), playDao.getcurrentPlaySongList());
		recyclerView.setAdapter(playMySongsAdapter);
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists; isVisible guards that, leaving the
		// first load to onActivityCreated.
		if (isVisible() && isVisibleToUser) {
			refreshRecyclerview();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			getActivity().unregisterReceiver(mMessageReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(userPlaylistDao != null) {
			// Clears the playlist the explorer fragments stored with setViewPlaylist when a row
			// was tapped.
			userPlaylistDao.resetViewPlaylist();
		}
		if(playMySongsAdapter != null){
			playMySongsAdapter.closeDaoSafely();
		}
	}

	public void refreshRecyclerview() {
		if (recyclerView != null && playMySongsAdapter != null && playDao != null) {
			// On the UI thread runOnUiThread runs the Runnable at once, so toggleLayoutViews below
			// sees the new list; from another thread the toggle may run before the reload.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing the recycled pool discards cached row views so every row is rebound
					// from the new data.
					recyclerView.getRecycledViewPool().clear();
					playMySongsAdapter.refreshData(playDao.getcurrentPlaySongList());
				}
			});
		}
		toggleLayoutViews();
	}

	private void toggleLayoutViews(){
		// Does nothing until the adapter exists, so setUserVisibleHint before onActivityCreated
		// leaves both views as they were.
		if(playMySongsAdapter != null && playDao != null ) {
			List<PlaySong> list = playMySongsAdapter.getList();
			// A null or empty list shows the no-song layout; e.g. zero songs hides the
			// RecyclerView and shows layout_no_song.
			if(list != null && list.size() > 0){
				recyclerView.setVisibility(View.VISIBLE);
				noSongLayout.setVisibility(View.GONE);
			}else{
				recyclerView.setVisibility(View.GONE);
				noSongLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/* Broadcast Receiver Starts*/

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Broadcast Receiver", "Broadcast Receiver Handler Received");
			String intentActionMessage = "";
			if (intent != null) {
				// A null intent or a missing MESSAGE extra matches neither song action, so only
				// the track view toggle and the list refresh run.
				intentActionMessage = intent.getStringExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE);
			}
			// Messages are compared case-insensitively, so either casing of the next or previous
			// action refreshes the host's media views.
			if (intentActionMessage != null && (intentActionMessage.equalsIgnoreCase(CommonUtilities.BROADCAST_ACTION.PLAY_NEXT_SONG) ||intentActionMessage.equalsIgnoreCase(CommonUtilities.BROADCAST_ACTION.PLAY_PREVIOUS_SONG))) {
				((PlayActivity2)getActivity()).refreshMediaInitViews();
			}
			((PlayActivity2)getActivity()).toggleTrackStaticView();
			// Every UPDATE_SONG_VIEWS broadcast ends with a full list reload and layout toggle.
			refreshRecyclerview();
		}
	};

	/* Broadcast Receiver Ends*/
}
