/*
 * Binds a list of MoviesLatest items to RecyclerView rows, where each row shows the movie name,
 * music director and year, and Picasso loads the poster from a decoded image URL. The list can be
 * replaced through setList or refreshData, but only refreshData tells the RecyclerView to redraw.
 */
package com.peldato.tamilsongs.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.models.MoviesLatest;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LatestMoviesAdapter extends RecyclerView.Adapter<LatestMoviesAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and onBindViewHolder is never
     * called.
     */
    private List<MoviesLatest> list;
    private Activity mActivity;

    public LatestMoviesAdapter(Activity mActivity, List<MoviesLatest> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.latest_movie_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MoviesLatest mItem = list.get(position);

        // The stored image URL is decoded before loading, and Picasso's into replaces the image a
        // recycled row showed before.
        String imageUrl = GeneralMethods.base64Decode(mItem.getImgUrl());
        String movieName = mItem.getMovieName();
        String musicDirect = mItem.getMusicDirect();
        String movieYear = mItem.getMovieYear();

        holder.title.setText(movieName);
        holder.subTitle.setText(musicDirect);
        holder.textYear.setText(movieYear);

        Picasso.with(mActivity)
                .load(imageUrl)
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public List<MoviesLatest> getList() {
        return list;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so rows already on screen keep their old
     * content until something redraws them.
     */
    public void setList(List<MoviesLatest> list) {
        this.list = list;
    }

    /**
     * Pairs setList with notifyDataSetChanged so every visible row rebinds against the new list.
     */
    public void refreshData(List<MoviesLatest> list) {
        setList(list);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle;
        TextView textYear;
        ImageView imgView;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subtitle);
            textYear = itemView.findViewById(R.id.textYear);
            imgView = itemView.findViewById(R.id.imgView);
        }
    }
}
