/*
 * Shows the user's playlists as a vertical list inside PlayActivity2 and switches the host to its
 * song view when a row is tapped. onCreate fetches the UserPlaylistDao, onActivityCreated builds
 * the adapter from its playlists and registers a receiver for the PLAYLIST_EXPLORER broadcast, and
 * onDestroy unregisters it. Both that receiver and onResume reload the adapter from the DAO.
 * Context menu delete and edit items look up the playlist by the menu item's order and pass its id
 * and name to PlaylistDialogAction.
 */
package com.peldato.tamilsongs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.PlaylistDialogAction;
import com.peldato.tamilsongs.adapter.play.PlayListAdapter;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.utilities.CommonUtilities;

public class FragmentPlayListExplorer extends Fragment{
	private RecyclerView recyclerView;
	private PlayListAdapter playListAdapter;
	private UserPlaylistDao userPlaylistDao;
	
	/**
	 * Set in onAttach only when the host is a PlayActivity2, otherwise null; cleared in onDetach
	 * so a delayed tap callback finds it null once the fragment has left.
	 */
	private PlayActivity2 playActivity2Callback;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO is obtained through getInstance rather than constructed here, and every later
		// reload in this class reads from this one reference.
		userPlaylistDao = UserPlaylistDao.getInstance(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_playlist_explorer, container, false);
		recyclerView = v.findViewById(R.id.list);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The click callback reads playListAdapter only when a tap arrives, by which point the
		// adapter set just below exists.
		recyclerView.addOnItemTouchListener(getListItemClickListener());
		playListAdapter = new PlayListAdapter(getActivity(), userPlaylistDao.getPlayList());
		recyclerView.setAdapter(playListAdapter);

		// Paired with the unregister in onDestroy; each PLAYLIST_EXPLORER broadcast triggers the
		// same DAO reload as onResume.
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter(CommonUtilities.BROADCAST_ACTION.PLAYLIST_EXPLORER));

		// Long presses on rows open a context menu whose delete and edit items are handled in
		// onContextItemSelected.
		registerForContextMenu(recyclerView);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
			// isAssignableFrom accepts PlayActivity2 and its subclasses; any other host leaves the
			// callback null instead of failing on the cast.
			playActivity2Callback = PlayActivity2.class.isAssignableFrom(context.getClass()) ?
					(PlayActivity2) context : null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		playActivity2Callback = null;
		super.onDetach();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by string resource ids and getOrder is used as the row index; e.g.
		// order 2 with three playlists picks the third, while order 3 fails the size check, does
		// nothing and still returns true.
		switch (item.getItemId()) {
			case R.string.delete:
				if(playListAdapter != null && playListAdapter.getList().size() > item.getOrder()) {
					PlayList pl = playListAdapter.getList().get(item.getOrder());
					if (pl != null) {
						PlaylistDialogAction dialogAction = new PlaylistDialogAction(getActivity());
						dialogAction.deletePlayList(pl.get_id(), pl.getName());
					}
				}
				break;
			case R.string.edit:
				if(playListAdapter != null && playListAdapter.getList().size() > item.getOrder()) {
					PlayList pl = playListAdapter.getList().get(item.getOrder());
					if (pl != null) {
						PlaylistDialogAction dialogAction = new PlaylistDialogAction(getActivity());
						dialogAction.editPlaylist(pl.get_id(), pl.getName());
					}
				}
				break;
			default:
				// Unrecognised items fall back to the default handling, whose result is returned
				// instead of true.
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume shows playlists created or edited while the fragment was
		// paused; the null checks skip it if the adapter was never built.
		if(playListAdapter != null && userPlaylistDao != null) {
			playListAdapter.refreshData(userPlaylistDao.getPlayList());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Failures while unregistering, including a null activity, are printed and swallowed
			// so destruction completes.
			getActivity().unregisterReceiver(mMessageReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private RecyclerTouchListener getListItemClickListener(){
		return new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				PlayList pl = playListAdapter.getList().get(position);
				// The tapped playlist is recorded as the one to view before the host is asked to
				// show songs.
				userPlaylistDao.setViewPlaylist(pl.get_id());
				// The switch runs 200 ms later through a Handler on the current thread's Looper,
				// after the touch event has been handled.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try{
							// If the callback is null, the NullPointerException drops to the host
							// below, used only while it is a PlayActivity2.
							playActivity2Callback.selectSongFragment();
						}catch(Exception e){
							e.printStackTrace();
							if (getActivity() instanceof PlayActivity2) ((PlayActivity2)getActivity()).selectSongFragment();
						}
					}
				}, 200);
			}

			@Override
			public void onLongClick(View view, int position) {}
		});
	}
	
	/* Broadcast Receiver Starts*/

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Broadcast Receiver", "Broadcast Receiver Play list explorer");
			// Same reload as onResume, run whenever the PLAYLIST_EXPLORER broadcast arrives.
			if(playListAdapter != null && userPlaylistDao != null) {
				playListAdapter.refreshData(userPlaylistDao.getPlayList());
			}
		}
	};

	/* Broadcast Receiver Ends*/
}
