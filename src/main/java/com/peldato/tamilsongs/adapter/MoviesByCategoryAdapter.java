/*
 * Lists MoviesByCategory rows, each showing the name, music director, year and a Picasso-loaded
 * poster, and can show a native ad in the first row. The constructor starts the ad load once, and
 * only when the device is online and LaunchCountManager allows ads. Each bind of position 0 then
 * shows the ad container if the ad has finished loading, and every other row hides it. A row tap
 * goes from the holder to openMovieSongsActivity, which opens SongsFromMovieActivity with that
 * movie's id, name and image URL.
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
import com.peldato.tamilsongs.models.MoviesByCategory;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoviesByCategoryAdapter extends RecyclerView.Adapter<MoviesByCategoryAdapter.MyViewHolder> {

    private List<MoviesByCategory> list;
    private Activity mActivity;
    /**
     * Stays null when the connectivity or launch-count check fails, which is why every ad helper
     * checks it for null first.
     */
    private AdMobvista adMobvista;

    public MoviesByCategoryAdapter(Activity mActivity, List<MoviesByCategory> list) {
        this.mActivity = mActivity;
        this.list = list;
        // The ad loads at most once per adapter, and if it finishes after row 0 is bound it shows
        // only when that row is bound again.
        loadMobvistaAd();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MoviesByCategory mItem = list.get(position);

        String imageUrl = GeneralMethods.base64Decode(mItem.getImgUrl());
        String movieName = mItem.getMovieName();
        String musicDirect = mItem.getMusicDirect();
        String movieYear = mItem.getMovieYear();

        holder.title.setText(movieName);
        holder.subTitle.setText(musicDirect);
        holder.textYear.setText(movieYear);

        // The image URL was decoded above, and Picasso's into replaces any image a recycled row
        // still holds.
        loadImage(holder.imgView, imageUrl);

        // The ad appears only in row 0, and the else hides the container elsewhere so a recycled
        // row-0 view does not keep showing the ad in another position.
        if (position == 0 && isAdLoaded()) {
            holder.adLayout.setVisibility(View.VISIBLE);
            showLoadedAd(holder.adLayout);
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public List<MoviesByCategory> getList() {
        return list;
    }

    public void setList(List<MoviesByCategory> list) {
        this.list = list;
    }

    public void refreshData(List<MoviesByCategory> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void openMovieSongsActivity(int position) {
        // NO_POSITION is -1, and the holder already drops negative positions, so this branch
        // mainly covers a null list.
        if (list != null && position != RecyclerView.NO_POSITION) {
            MoviesByCategory mItem = list.get(position);
            String movieId = mItem.getMovieId();
            String movieName = mItem.getMovieName();

            // Open Songs by movie
            Intent i = new Intent(mActivity, SongsFromMovieActivity.class);
            i.putExtra(CommonUtilities.APP_KEY_MOVIE_ID, movieId);
            // Concatenating with "" turns a null movie name into the text "null" instead of a null
            // extra.
            i.putExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE, "" + movieName);
            // The image URL is passed still encoded, unlike the decoded URL that onBindViewHolder
            // loads.
            i.putExtra(CommonUtilities.INTENT_KEYS.I_KEY_IMAGE_URL, mItem.getImgUrl());
            mActivity.startActivity(i);
        } else {
            Toast.makeText(mActivity, "Not Exist", Toast.LENGTH_LONG).show();
        }
    }

    private void loadImage(ImageView imageView, String url) {
        Picasso.with(mActivity)
                .load(url)
                .into(imageView);
    }

    private void loadMobvistaAd() {
        // Init and load mobvista ad
        LaunchCountManager launchCountManager = new LaunchCountManager(mActivity);
        if (ConnectionDetector.isConnectingToInternet(mActivity) && launchCountManager.canShowAds()) {
            adMobvista = new AdMobvista(mActivity);
            adMobvista.initMainActivity();
            adMobvista.setRecycler(true);
            adMobvista.loadNative(null);
        }
    }

    private boolean isAdLoaded() {
        return (adMobvista != null && adMobvista.isAdLoaded());
    }

    private void showLoadedAd(ViewGroup adContainer) {
        // Repeats the loaded check, so a call while the ad is absent or not ready leaves the
        // container empty.
        if (adMobvista != null && adMobvista.isAdLoaded()) {
            adMobvista.showLoadedAd(adContainer);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewGroup listItem;
        TextView title, subTitle;
        TextView textYear;
        ImageView imgView;
        ViewGroup adLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder, not on each bind, because taps find their row
            // through getAdapterPosition.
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
            // getAdapterPosition returns -1 while the row is being removed or the adapter has
            // pending changes, so such taps are ignored.
            if (getAdapterPosition() >= 0) {
                openMovieSongsActivity(getAdapterPosition());
            }
        }
    }
}
