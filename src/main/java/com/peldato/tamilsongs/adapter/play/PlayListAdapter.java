/*
 * Binds a list of PlayList records to RecyclerView rows, each showing the playlist name, an icon
 * picked from its id and a title colour picked from its type. Each row also builds its own context
 * menu, and which entries appear depends on the playlist type. refreshData swaps in a new list and
 * redraws every row.
 */
package com.peldato.tamilsongs.adapter.play;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.utilities.PlayUtilities;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder>{

	private Activity mActivity;
	/**
	 * May be null: getItemCount then reports 0 and the context menu guard skips the lookup.
	 */
	private List<PlayList> list;

	public PlayListAdapter(Activity activity, List<PlayList> list) {
		this.mActivity = activity;
		this.list = list;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
		private TextView title;
		private ImageView imgView;

		public MyViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			imgView = itemView.findViewById(R.id.imgView);
			// The holder is its own listener, so each row builds its menu from whatever position
			// it holds when the menu is requested.
			itemView.setOnCreateContextMenuListener(this);
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenu.ContextMenuInfo contextMenuInfo) {
			// The menu is built only when the list exists and the holder's position is within it.
			if ( (getList()!=null) && (getList().size()>getAdapterPosition()) && getAdapterPosition() >= 0) {
				PlayList ps = getList().get(getAdapterPosition());
				// Types are compared case-insensitively; SECONDARY gets Edit and Delete,
				// MOVIE_SONGS gets Delete only, and any other type (such as PRIMARY) adds nothing
				// and leaves the menu empty.
				if (ps!=null && ps.getType().equalsIgnoreCase(PlayUtilities.PLAY_TYPE.SECONDARY)) {
					menu.setHeaderTitle("Playlist '"+ps.getName()+"'"); 
					// The item id is the string resource id and the order field carries the row
					// position, so a selection handler can recover both the action and the
					// playlist.
					menu.add(0, R.string.edit, getAdapterPosition(), "Edit");
					menu.add(0, R.string.delete, getAdapterPosition(), "Delete");
				} else if (ps!=null && ps.getType().equalsIgnoreCase(PlayUtilities.PLAY_TYPE.MOVIE_SONGS)) {
					menu.setHeaderTitle("Playlist '"+ps.getName()+"'"); 
					menu.add(0, R.string.delete, getAdapterPosition(), "Delete");
				}
			}			
		}	
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_in_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		PlayList mItem = list.get(position);

		holder.title.setText(mItem.getName());

		holder.imgView.setImageResource(chooseIconDrawable(mItem.get_id()));

		// Both branches set a colour because recycled holders keep the colour from their previous
		// row.
		if (mItem.getType().equalsIgnoreCase(PlayUtilities.PLAY_TYPE.PRIMARY)) {
			holder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.black_2));
		} else {
			holder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.custom_playlist_selected));
		}
	}

	@Override
	public int getItemCount() {
		return (list!=null)?list.size():0;
	}


	public List<PlayList> getList() {
		return list;
	}

	public void setList(List<PlayList> list) {
		this.list = list;
	}

	public void refreshData(List<PlayList> list) {
		setList(list);
		// Redraws every row; no per-item change is reported.
		notifyDataSetChanged();
	}

	/**
	 * Case-insensitive match against four reserved playlist ids; any other id, including user
	 * playlists, falls back to play_list_blue.
	 */
	private int chooseIconDrawable(String playlistId) {
		if (playlistId.equalsIgnoreCase(PlayUtilities.PLAYLIST_ID.NOW_PLAYING)) {
			return R.drawable.play_gray;
		} else if (playlistId.equalsIgnoreCase(PlayUtilities.PLAYLIST_ID.RECENTLY_PLAYED)) {
			return R.drawable.recently_played_gray;
		} else if (playlistId.equalsIgnoreCase(PlayUtilities.PLAYLIST_ID.FAVORITE)) {
			return R.drawable.star_gray;
		} else if (playlistId.equalsIgnoreCase(PlayUtilities.PLAYLIST_ID.MY_DOWNLOADS)) {
			return R.drawable.download_gray;
		} else {
			return R.drawable.play_list_blue;
		}		
	}

}
