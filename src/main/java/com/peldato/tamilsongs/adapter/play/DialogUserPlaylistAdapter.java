/*
 * Shows each PlayList's name beside the same playlist icon in a play_list_in_item row. The list is
 * fixed at construction, with no setter or refresh, so a changed set of playlists needs a new
 * adapter. getList returns that same list, so a tapped position indexes the row shown.
 */
package com.peldato.tamilsongs.adapter.play;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.models.PlayList;

import java.util.List;

/**
 * Lists the user's playlists in the playlist chooser dialog. Taps are handled by the dialog's
 * RecyclerTouchListener, which reads the rows back through getList().
 */
public class DialogUserPlaylistAdapter extends RecyclerView.Adapter<DialogUserPlaylistAdapter.MyViewHolder>{

	private Activity mActivity;
	/**
	 * Held by reference and never replaced after the constructor.
	 */
	private List<PlayList> list;

	public DialogUserPlaylistAdapter(Activity activity, List<PlayList> list) {
		this.mActivity = activity;
		this.list = list;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private ImageView imgView;

		/**
		 * Both views are looked up once per inflated row and reused on every bind.
		 */
		public MyViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			imgView = itemView.findViewById(R.id.imgView);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_in_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		// Only called for positions below getItemCount, so the list is non-null here.
		PlayList mItem = list.get(position);

		holder.title.setText(mItem.getName());

		// User playlists all get the generic playlist icon, as in PlayListAdapter.
		holder.imgView.setImageResource(R.drawable.play_list_blue);
	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return (list!=null)?list.size():0;
	}


	public List<PlayList> getList() {
		return list;
	}

}
