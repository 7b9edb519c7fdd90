/*
 * Shows the user's playlists on a home screen together with a view that opens DownloadsActivity,
 * and starts PlayActivity2 for a tapped playlist. onCreate fetches the UserPlaylistDao,
 * onCreateView finds the list and downloads view, and onActivityCreated wires the downloads click,
 * the row tap listener, an adapter built from the DAO's playlists and a receiver for the
 * PLAYLIST_EXPLORER broadcast. That receiver and onResume both reload the adapter from the DAO.
 * Context menu delete and edit go through PlaylistDialogAction, using the menu item's order as the
 * row index.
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

import com.peldato.tamilsongs.DownloadsActivity;
import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.PlaylistDialogAction;
import com.peldato.tamilsongs.adapter.play.PlayListAdapter;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.utilities.CommonUtilities;

public class FragmentPlayListExplorerHome extends Fragment{
	private RecyclerView recyclerView;
	/**
	 * Clickable view found in onCreateView; its listener starts DownloadsActivity.
	 */
	private View viewDownloads;
	private PlayListAdapter playListAdapter;
	private UserPlaylistDao userPlaylistDao;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPlaylistDao = UserPlaylistDao.getInstance(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_playlist_explorer_home, container, false);
		recyclerView = v.findViewById(R.id.list);
		viewDownloads = v.findViewById(R.id.viewDownloads);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses views found in onCreateView, so this wiring must follow it; recyclerView and
		// viewDownloads are null before then.
		viewDownloads.setOnClickListener(getdownloadBtnClick());
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Tap handling is attached before the adapter exists, but the callback reads the adapter
		// only later, when its delayed Runnable runs.
		recyclerView.addOnItemTouchListener(getListItemClickListener());
		playListAdapter = new PlayListAdapter(getActivity(), userPlaylistDao.getPlayList());
		recyclerView.setAdapter(playListAdapter);

		// Paired with the unregister in onDestroy; each PLAYLIST_EXPLORER broadcast reloads the
		// list from the DAO.
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter(CommonUtilities.BROADCAST_ACTION.PLAYLIST_EXPLORER));

		// Long presses open the context menu whose delete and edit items are handled below.
		registerForContextMenu(recyclerView);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// getOrder is the row position; e.g. order 0 selects the first playlist, and an order at
		// or beyond the list size falls through to return true without any action.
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
				// Unrecognised items fall back to the default handling and return its result.
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rereads the playlists so changes made in other screens appear; skipped if
		// the adapter was never built.
		if(playListAdapter != null && userPlaylistDao != null) {
			playListAdapter.refreshData(userPlaylistDao.getPlayList());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Any exception, including one from a null activity, is printed and swallowed so
			// destruction completes.
			getActivity().unregisterReceiver(mMessageReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(userPlaylistDao != null) {
		}
	}
	
	/*Buttons Actions*/

	private View.OnClickListener getdownloadBtnClick(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts DownloadsActivity from this fragment's activity with no extras.
				Intent i = new Intent(getActivity(), DownloadsActivity.class);
				startActivity(i);
			}
		};
	}

	private RecyclerTouchListener getListItemClickListener(){
		return new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// Runs 250 ms after the tap; position is final so the Runnable can use it, and the
				// row is looked up only when the Runnable runs, after any refresh during the
				// delay.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Nothing opens once the fragment has left its activity or the row is gone.
						if (getActivity() == null || position < 0 || playListAdapter.getList().size() <= position) {
							return;
						}
						PlayList pl = playListAdapter.getList().get(position);
						// PlayActivity2 receives only the SHOW_SONGS flag, not a playlist id, so
						// the choice is stored in the DAO before the activity starts.
						userPlaylistDao.setViewPlaylist(pl.get_id());
						Intent i = new Intent(getActivity(), PlayActivity2.class);
						i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
						startActivity(i);
					}

				}, 250);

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
			if(playListAdapter != null && userPlaylistDao != null) {
				// Same reload as onResume, triggered by the PLAYLIST_EXPLORER broadcast.
				playListAdapter.refreshData(userPlaylistDao.getPlayList());
			}
		}
	};

	/* Broadcast Receiver Ends*/
}
