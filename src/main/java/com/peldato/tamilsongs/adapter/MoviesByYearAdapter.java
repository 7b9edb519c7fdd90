/*
 * Binds a list of MoviesByYear entries into movie rows, each showing the movie name, music
 * director and year, plus a picture that Picasso loads from a base64-decoded URL. Tapping a row
 * starts SongsFromMovieActivity with that movie's id, name and image URL. The constructor tries
 * once to load a native ad through AdMobvista, but only when the device is online and
 * LaunchCountManager allows it. That single ad object is shared by every bind, and it appears only
 * in the row at position 0 once it has loaded. refreshData swaps in a new list and redraws every
 * row.
 */
package com.peldato.tamilsongs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.SongsFromMovieActivity;
import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.ads.AdMobvista;
import com.peldato.tamilsongs.models.MoviesByYear;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoviesByYearAdapter extends RecyclerView.Adapter<MoviesByYearAdapter.MyViewHolder> {

    private List<MoviesByYear> list;
    private Activity mActivity;

    /**
     * Stays null when the constructor skipped ad loading, so isAdLoaded and showLoadedAd check it
     * before use.
     */
    private AdMobvista adMobvista;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewGroup listItem;
        TextView title;
        TextView subTitle;
        TextView textYear;
        ImageView imgView;
        ViewGroup adLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The cast means the list_item view in movie_list_in_item must be a LinearLayout, or a
            // ClassCastException is thrown here.
            listItem = (LinearLayout) itemView.findViewById(R.id.list_item);
            listItem.setOnClickListener(this);

            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subtitle);
            textYear = itemView.findViewById(R.id.textYear);
            imgView = itemView.findViewById(R.id.imgView);
            adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is not bound to a
            // current position, so such clicks are ignored.
            if(getAdapterPosition() >= 0) {
                openMovieSongsActivity(getAdapterPosition());
            }
        }
    }


    public MoviesByYearAdapter(Activity activity, List<MoviesByYear> list) {
        mActivity = activity;
        this.list = list;

        // Runs once per adapter instance, so each new adapter starts its own ad load.
        loadMobvistaAd();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MoviesByYear mItem = list.get(position);

        // The stored image URL is encoded and is decoded before loading.
        String imageUrl = GeneralMethods.base64Decode(mItem.getImgUrl());
        String movieName = mItem.getMovieName();
        String musicDirect = mItem.getMusicDirect();
        String movieYear = mItem.getMovieYear();

        holder.title.setText(movieName);
        holder.subTitle.setText(musicDirect);
        holder.textYear.setText(movieYear);

        Picasso.with(mActivity).load(imageUrl).into(holder.imgView);

        // If the ad has not finished loading when row 0 is bound, its slot stays hidden until that
        // row is bound again.
        if(position == 0 && isAdLoaded()) {
            holder.adLayout.setVisibility(View.VISIBLE);
            showLoadedAd(holder.adLayout);
        } else {
            // Hidden explicitly because a recycled holder may still show the slot from an earlier
            // bind at position 0.
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return  list != null ? list.size() : 0;
    }

    public List<MoviesByYear> getList() {
        return list;
    }

    /**
     * Does not notify the RecyclerView; use refreshData when the rows must redraw.
     */
    public void setList(List<MoviesByYear> list) {
        this.list = list;
    }

    public void refreshData(List<MoviesByYear> list) {
        setList(list);
        notifyDataSetChanged();
    }


    /**** show movie songs *****/
    private void openMovieSongsActivity(int position) {
        // Also guards a null list, which would otherwise throw on get.
        if(list != null && position != RecyclerView.NO_POSITION) {
            MoviesByYear mItem = list.get(position);
            String movieId = mItem.getMovieId();
            String movieName = mItem.getMovieName();

            Intent i = new Intent(mActivity, SongsFromMovieActivity.class);
            i.putExtra(CommonUtilities.APP_KEY_MOVIE_ID, movieId);
            // The concatenation always stores a String extra; a null name becomes the text "null".
            i.putExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE, "" + movieName);
            // Passes the URL still encoded, unlike onBindViewHolder, which decodes it first.
            i.putExtra(CommonUtilities.INTENT_KEYS.I_KEY_IMAGE_URL, mItem.getImgUrl());
            mActivity.startActivity(i);

        } else {
            Toast.makeText(mActivity, "Not Exist", Toast.LENGTH_LONG).show();
        }
    }


    private void loadMobvistaAd() {
        LaunchCountManager launchCountManager = new LaunchCountManager(mActivity);
        // When either check fails, adMobvista stays null and this adapter never shows an ad.
        if(ConnectionDetector.isConnectingToInternet(mActivity) && launchCountManager.canShowAds()) {
            adMobvista = new AdMobvista(mActivity);
            adMobvista.initMainActivity();
            adMobvista.setRecycler(true);
            adMobvista.loadNative(null);
        }
    }

    private boolean isAdLoaded() {
        return adMobvista != null && adMobvista.isAdLoaded();
    }

    private void showLoadedAd(ViewGroup adContainer) {
        if (adMobvista != null && adMobvista.isAdLoaded()) {
            adMobvista.showLoadedAd(adContainer);
        }
    }

}
