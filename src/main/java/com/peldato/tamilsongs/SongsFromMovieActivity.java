/*
 * Screen listing the songs of one movie, whose id, name and base64-encoded banner URL come from
 * the launching intent. The list is drawn at once from the local store, and initLoading asks the
 * server again only when nothing is stored or the movie's songs URL has not been requested within
 * 24 hours. A successful fetch writes the songs with insert-or-replace, reloads the adapter from
 * the store and records the request time. "Play All" adds the movie to the user's movie playlist
 * and opens the player, the collapsing toolbar shows the title only when fully collapsed, and a
 * native ad is loaded when online and the launch count allows it.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.MovieSongsAdapter;
import com.peldato.tamilsongs.ads.AdMobvista;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongsFromMovieActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MovieSongsAdapter movieSongsAdapter;
    private View loadingLayout;
    private TextView movieTitle;
    private ImageView imageBanner;
    private Button btnRetry;
    private View noInternetLayout;
    private View containerLayout;

    private Button btnPlayAll;

    private CommonDao commonDAO;
    /**
     * Movie id from the intent; it keys the local query, the server request and the URL whose
     * request time is tracked.
     */
    private String golobalMovieId = "";
    private String globalMovieName = null;
    private String globalImgUrl=null;

    /**
     * Records when a URL was last requested, used here to skip refetching within 24 hours.
     */
    private URLRequestManager urlRequestDateManager;

    /**
     * Decides through canShowAds whether the native ad is loaded on this launch.
     */
    private LaunchCountManager launchCountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_songs_from_movie);
        initToolBar();
        GeneralMethods.setStatusBarColor(this);

        commonDAO = new CommonDao(this);

        launchCountManager = new LaunchCountManager(getApplicationContext());

        urlRequestDateManager = new URLRequestManager(this);

        Intent i = getIntent();
        // Missing extras leave these fields null.
        golobalMovieId = i.getStringExtra(CommonUtilities.APP_KEY_MOVIE_ID);
        globalMovieName = i.getStringExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE);
        globalImgUrl=i.getStringExtra(CommonUtilities.INTENT_KEYS.I_KEY_IMAGE_URL);

        setCollapsibleListener();

        // Views must exist before initLoading, which uses noInternetLayout and the adapter.
        createViews();

        initLoading();

        // The ad is requested only when both connectivity and canShowAds allow it.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext()) && launchCountManager.canShowAds()) {
            loadNativeAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void createViews() {
        movieTitle = findViewById(R.id.movie_title);
        if (!StringUtil.isEmpty(globalMovieName)) {
            movieTitle.setText(globalMovieName);

        } else {
            movieTitle.setText("");
        }

        recyclerView = findViewById(R.id.list);
        RecyclerView.LayoutManager mLayoutManager;

        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starting from stored songs lets a cached movie show its list before, or without, any
        // request.
        movieSongsAdapter = new MovieSongsAdapter(this, commonDAO.getMovieSongs(golobalMovieId));
        recyclerView.setAdapter(movieSongsAdapter);

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);

        noInternetLayout = findViewById(R.id.no_internet_layout);
        noInternetLayout.setVisibility(View.GONE);

        containerLayout = findViewById(R.id.containerLayout);

        imageBanner = findViewById(R.id.imgView);

        // The banner URL is stored base64-encoded; the image is loaded only when the decoded value
        // is non-empty.
        if (!StringUtil.isEmpty(GeneralMethods.base64Decode(globalImgUrl))) {
            Picasso.with(this).load(GeneralMethods.base64Decode(globalImgUrl)).into(imageBanner);
        }

        btnRetry = findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the offline layout and fetches again only when a connection is
                // present; otherwise the layout stays visible.
                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);
                    loadSongsFromMovie(golobalMovieId);

                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPlayAll = findViewById(R.id.btnPlayAll);

        btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Play All needs a connection; the songs are added to the movie playlist before
                // the player opens, and CLEAR_TOP reuses an existing player in the back stack with
                // the show and force-play flags set.
                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    // add movie to the user list
                    UserPlaylistDao userPlaylistDao = UserPlaylistDao.getInstance(SongsFromMovieActivity.this);
                    userPlaylistDao.addSongsToMoviePlaylist(golobalMovieId, globalMovieName);

                    Intent i = new Intent(SongsFromMovieActivity.this, PlayActivity2.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
                    i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);

                    startActivity(i);

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection! Please check your network settings!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the movie's songs, checking connectivity itself so callers need not; only a
     * successful response updates the store and the request time.
     */
    private void loadSongsFromMovie(final String movieId) {
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        final Call<ServiceResponse<SongsByMovie>> call = api.getMovieSongs(movieId);

        class Helper {
            void preExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute() {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        final Helper h = new Helper();

            Callback<ServiceResponse<SongsByMovie>> callback = new Callback<ServiceResponse<SongsByMovie>>() {

            @Override
            public void onResponse(Call<ServiceResponse<SongsByMovie>> call, Response<ServiceResponse<SongsByMovie>> response) {

                boolean noError = StaticUtilites.isResponseSuccess(response);

                // An unsuccessful response shows a toast and keeps whatever list is already
                // displayed.
                if (!noError) {
                    Toast.makeText(getApplicationContext(), "No Result!", Toast.LENGTH_SHORT).show();
                    h.postExecute();

                } else {
                    List<SongsByMovie> list = response.body().getList();

                    if (list != null) {
                        commonDAO.getAppDaoSession().getSongsByMovieDao().insertOrReplaceInTx(list);
                    }
                    if(movieSongsAdapter!=null){
                        // The adapter is rebuilt from the store for this movie, so it shows
                        // earlier stored rows together with the new ones.
                        movieSongsAdapter.setList(commonDAO.getMovieSongs(movieId));
                        movieSongsAdapter.notifyDataSetChanged();
                    }

                    // The time is recorded only on success, so a failed fetch is tried again the
                    // next time the screen opens.
                    urlRequestDateManager.setUrlDate(URLRequestManager.getDynamicMovieSongsUrl(golobalMovieId));
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<SongsByMovie>> call, Throwable t) {
                t.printStackTrace();
                h.postExecute();
                // With no stored songs the retry layout is shown, as when offline.
                if (commonDAO.getMovieSongs(movieId).size() <= 0) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // Here preExecute runs before enqueue; offline, the loading view is hidden and only a
        // toast is shown.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            h.preExecute();
            call.enqueue(callback);

        } else {
            h.postExecute();
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Decides the first load: no stored songs and offline shows the retry layout; no stored songs
     * and online fetches; stored songs refetch only when the URL was not requested within 24
     * hours, so a movie fetched 30 hours ago is refreshed and one fetched 2 hours ago is not.
     */
    public void initLoading() {
        int songsCount = commonDAO.getMovieSongs(golobalMovieId).size();
        if (songsCount <= 0) {

            if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);

            } else {
                loadSongsFromMovie(golobalMovieId);
            }

        } else {

            if (!urlRequestDateManager.isRequestedWithin24Hours(URLRequestManager.getDynamicMovieSongsUrl(golobalMovieId))) {

                loadSongsFromMovie(golobalMovieId);
            }
        }
    }

    private void setCollapsibleListener() {

        // get reference to the CollapsingToolbarLayout
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);

        // show the movie title only while the toolbar is collapsed
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks the range as not yet read; it is taken once from the bar on the first
            // offset callback.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 down to minus the range, so the sum is zero only when
                // fully collapsed, e.g. range 300 and offset -300.
                if (scrollRange + verticalOffset == 0) {
                    if (globalMovieName != null && globalMovieName.length() > 0) {
                        collapsingToolbarLayout.setTitle(globalMovieName);

                    } else {
                        // With no movie name a single space is set as the title.
                        collapsingToolbarLayout.setTitle(" ");
                    }
                    isShow = true;

                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Sets up the ad helper and loads a native ad into the ad_view container.
     */
    private void loadNativeAd(){
        AdMobvista adMobvista=new AdMobvista(this);
        adMobvista.initMainActivity();
        ViewGroup adContainer = (LinearLayout) findViewById(R.id.ad_view);
        adMobvista.loadNative(adContainer);
    }
}
