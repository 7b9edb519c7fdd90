/*
 * Shows the user's playlist in a two-page ViewPager above a play panel that drives a bound
 * MusicService. onStart posts a delayed start-and-bind. When the connection arrives, the panel's
 * play button, seek bar and time views are handed to the service, and the current track is started
 * if the force-play extra was set. Current track, favorite and shuffle state are kept in PlayDao.
 * After each change the activity reads them back through toggleTrackStaticView to refresh the
 * title, icons and no-internet banner. onResume polls until the service is bound and then rebinds
 * the views; back and destroy unbind, stopping the service first when it is not playing.
 */
package com.peldato.tamilsongs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.actions.CurrentPlayerAction;
import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.actions.PlaysongsSortingDialogAction;
import com.peldato.tamilsongs.adapters.PlayTabsPagerAdapter;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;
import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlayList;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.service.MusicService;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.NotificationConstants;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;

public class PlayActivity2 extends AppCompatActivity {
    /**
     * Read from the SHOW_SONGS extra in onCreate; when true the pager opens on page 1 instead of
     * page 0.
     */
    boolean globalShowSongs = false;
    /**
     * Read from the FORCE_PLAY extra; checked in every onServiceConnected call, so each successful
     * connection starts the current track afresh.
     */
    boolean globalForcePlay = false;

    private ViewPager viewPager;
    private PlayTabsPagerAdapter playTabsPagerAdapter;
    private View playPanel;
    private TextView trackTitleView;
    private ProgressBar loadingView;
    private SeekBar mSeekBar;
    private TextView currentTime, totalTime;
    private ImageButton btnPlay, btnNext, btnPrevious, btnFavorite, btnShuffle, btnPlayOptions;
    private TextView noInternetToast;
    /**
     * True between onResume and onPause; refreshMediaInitViews and the waitAndInit retries do
     * nothing while it is false.
     */
    private boolean activityVisible;
    private LaunchCountManager launchCountManager;

    private MusicService mService;
    /**
     * Set on connect and cleared by closeMedia or a disconnect; every call into mService is gated
     * on it so no call reaches an unbound or null service.
     */
    private boolean mBounded;
    /**
     * Holds the delayed bind posted in onStart so onDestroy can cancel it.
     */
    private Handler bindHandler = new Handler();

    private CurrentPlayerAction currentPlayerAction;
    private UserPlaylistDao userPlaylistDao;
    private PlayDao playDAO;

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBounded = false;
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to MusicService.LocalBinder, so this connection only works with
            // that service's in-process binder; any other binder type throws ClassCastException
            // here.
            mBounded = true;
            MusicService.LocalBinder mLocalBinder = (MusicService.LocalBinder) service;
            mService = mLocalBinder.getInstance();
            if (mService != null && mService.getMediaActions() != null) {
                // No loading view is passed on first connect; the spinner is handed over later by
                // refreshMediaInitViews or playCurrentTrackAsNew.
                mService.initMediaViews(btnPlay, mSeekBar, currentTime, totalTime, null);
                mService.getMediaActions().setCurrentPlayActivity(PlayUtilities.PLAY_ACTIVITIES.PLAY_ACTIVITY);
                mService.getMediaActions().toggleMediaViews();
            }
            toggleTrackStaticView();
            // The panel is shown only when PlayDao has a current song, so a fresh playlist with
            // nothing selected keeps it hidden.
            if (playDAO.getCurrentPlaySong() == null) {
                playPanel.setVisibility(View.GONE);
            } else {
                playPanel.setVisibility(View.VISIBLE);
            }

            if (globalForcePlay) {
                playCurrentTrackAsNew();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play2);
        initToolBar();
        GeneralMethods.setStatusBarColor(PlayActivity2.this);
        playDAO = new PlayDao(this);
        userPlaylistDao = UserPlaylistDao.getInstance(this);
        currentPlayerAction = CurrentPlayerAction.getInstance(this);
        launchCountManager = new LaunchCountManager(getApplicationContext());
        Intent intent = getIntent();
        globalShowSongs = intent.getBooleanExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, false);
        globalForcePlay = intent.getBooleanExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, false);

        // createViews must run before toggleTrackStaticView, which touches btnShuffle and
        // noInternetToast without null checks; the DAOs are built first because both calls read
        // from them.
        createViews();
        if (globalShowSongs) {
            selectSongFragment();
        }
        toggleTrackStaticView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the sort item is handled; every item, handled or not, still goes on to the
            // superclass.
            case R.id.sort:
                PlaysongsSortingDialogAction playSortAction = new PlaysongsSortingDialogAction(this);
                playSortAction.openSortDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        toggleTrackStaticView();
        // Starting at 1, the chain runs at most six times, 750 ms apart, so it gives up about 4.5
        // s after resume if the service never binds.
        waitAndInit(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Delayed by 500 ms; startService comes before bindService so the service keeps running as
        // a started service after this screen unbinds, until it stops itself.
        bindHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(getApplicationContext(), MusicService.class);
                mIntent.setAction(NotificationConstants.ACTION.EMPTY_ACTION);
                startService(mIntent);
                bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onBackPressed() {
        // Back on page 1 first returns to page 0; only back on page 0 leaves the screen.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
            // Unbinds now; the later closeMedia call from onDestroy then finds mBounded false and
            // does nothing, so unbindService runs only once.
            closeMedia();
            // When this screen is the only one in the task, MainActivity is opened so back does
            // not drop the user out of the app.
            if (this.isTaskRoot()) {
                try {
                    startActivity(new Intent(PlayActivity2.this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bind still waiting from onStart is dropped, so it never binds a destroyed screen.
        bindHandler.removeCallbacksAndMessages(null);
        closeMedia();
    }

    private void createViews() {
        viewPager = findViewById(R.id.pager);
        playTabsPagerAdapter = new PlayTabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(playTabsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                toggleActionbarSubtitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        playPanel = findViewById(R.id.playPanel);
        // Stays hidden until the connection finds a current song or a new song is started.
        playPanel.setVisibility(View.GONE);
        trackTitleView = findViewById(R.id.trackTitle);
        loadingView = findViewById(R.id.loadingProgressBar);
        loadingView.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.musicSeekBar);
        currentTime = findViewById(R.id.currentTime);
        totalTime = findViewById(R.id.totalTime);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(btnPlayListener());
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextSongClick());
        btnPrevious = findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(previousSongClick());
        btnFavorite = findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(favoriteClick());
        btnShuffle = findViewById(R.id.btnShuffle);
        btnShuffle.setOnClickListener(shuffleClick());
        btnPlayOptions = findViewById(R.id.btnPlayOptions);
        btnPlayOptions.setOnClickListener(optionBtnClick());
        noInternetToast = findViewById(R.id.no_internet_toast);
        noInternetToast.setVisibility(View.GONE);
    }

    public void refreshMediaInitViews() {
        // All five conditions must hold; called from the waitAndInit retries to give the service
        // this screen's views again after resume.
        if (activityVisible && mBounded && mService != null && mService.getMediaActions() != null) {
            mService.initMediaViews(btnPlay, mSeekBar, currentTime, totalTime, loadingView);
            mService.getMediaActions().toggleMediaViews();
        }
    }

    private void closeMedia() {
        if (mBounded) {
            // A playing service is left running so music continues after the screen closes; an
            // idle one drops its foreground notification and stops.
            if (mService != null && !mService.isPlaying()) {
                mService.stopForeground(true);
                mService.stopSelf();
            }
            unbindService(mConnection);
            // Cleared here so a second closeMedia call does not unbind again.
            mBounded = false;
        }
    }

    public void selectSongFragment() {
        viewPager.setCurrentItem(1);
    }

    private View.OnClickListener nextSongClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DAO moves the current-song pointer first, so the title refresh and the new
                // playback both pick up the new track.
                playDAO.setNextSong();
                toggleTrackStaticView();
                playCurrentTrackAsNew();
            }
        };
    }

    private View.OnClickListener previousSongClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playDAO.setPreviousSong();
                toggleTrackStaticView();
                playCurrentTrackAsNew();
            }
        };
    }

    private View.OnClickListener favoriteClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star icon is read back from the DAO afterwards, so it shows whatever state
                // the DAO stored.
                playDAO.setFavoriteSong();
                toggleTrackStaticView();
            }
        };
    }

    private View.OnClickListener shuffleClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleShuffle returns the new state, which picks the toast text; the icon is
                // refreshed from the stored CurrentPlay.
                boolean shuffleStatus = playDAO.toggleShuffle();
                toggleTrackStaticView();
                if (shuffleStatus) {
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private View.OnClickListener optionBtnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayOptionMenu(v);
            }
        };
    }

    private View.OnClickListener btnPlayListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTrackStaticView();
                if (mBounded && mService != null) {
                    if (mService.getMediaActions() != null) {
                        // The warning shows only for an online song with no connection that the
                        // player has not already loaded; playOrPause runs either way, so a loaded
                        // song can still play.
                        if (!playDAO.isCurrentSongOffline() && !ConnectionDetector.isConnectingToInternet(getApplicationContext()) && !mService.getMediaActions().isSongLoaded()) {
                            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                        }
                        mService.playOrPause();
                    } else {
                        // With a bound service but no media actions yet, the press starts the
                        // current track from scratch instead of toggling.
                        playCurrentTrackAsNew();
                    }
                }
            }
        };
    }

    public void playCurrentTrackAsNew() {
        // The warning does not stop playback; the attempt below still goes ahead.
        if (!playDAO.isCurrentSongOffline() && !ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }

        // Times and seek bar go to zero, and the spinner appears when online, before the new song
        // starts loading.
        toggleViewsToZero();
        StaticUtilites.sendBroadcastJustUpdateSongViews(PlayActivity2.this);
        PlaySong playSong = playDAO.getCurrentPlaySong();
        // A song with a null or empty URL, or no bound service, is skipped. The panel and the
        // service are then left as they were, and the spinner is hidden.
        if (mBounded && mService != null && playSong != null && playSong.getMp3Url() != null && playSong.getMp3Url().length() > 0) {
            playPanel.setVisibility(View.VISIBLE);
            mService.playNewSong(playSong.getMp3Url(), playSong.getTitle(), playSong.getSingers(), playSong.getMp3UrlType());
            if (mService.getMediaActions() != null) {
                // Views are rebound after playNewSong, this time with the loading spinner, so the
                // service can show and hide it while buffering.
                mService.initMediaViews(btnPlay, mSeekBar, currentTime, totalTime, loadingView);
                mService.getMediaActions().setCurrentPlayActivity(PlayUtilities.PLAY_ACTIVITIES.PLAY_ACTIVITY);
                mService.getMediaActions().toggleMediaViews();
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void destroyPlay() {
        // Releases the player through the media actions only when the service is bound and has
        // them.
        if (mBounded && mService != null && mService.getMediaActions() != null) {
            mService.getMediaActions().destroyMedia();
        }
    }

    public void toggleTrackStaticView() {
        PlaySong playSong = playDAO.getCurrentPlaySong();
        if (playSong != null && trackTitleView != null) {
            // The plain title is set first; it is replaced below only when the playlist and both
            // names are present.
            trackTitleView.setText(playSong.getTitle());
        }
        if (playSong != null && trackTitleView != null) {
            PlayList playList = userPlaylistDao.getPlayList(playSong.getPlaylistId());
            if (playList != null) {
                if (!StringUtil.isEmpty(playList.getName()) && (!StringUtil.isEmpty(playSong.getTitle()))) {

                    String playFrom;
                    // The suffix comes from the URL type: the local type gives Offline, anything
                    // else or empty gives Online. With title A in playlist B stored locally, the
                    // view reads "A (B - Offline) ".
                    if ((!StringUtil.isEmpty(playSong.getMp3UrlType()) && playSong.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL))) {
                        playFrom = "Offline";
                    } else {
                        playFrom = "Online";
                    }
                    trackTitleView.setText(playSong.getTitle() + " (" + playList.getName() + " - " + playFrom + ") ");
                }
            }


        }
        if (playSong != null && btnFavorite != null) {
            if (playSong.isFavorite()) {
                btnFavorite.setImageResource(R.drawable.star_white_border);
            } else {
                btnFavorite.setImageResource(R.drawable.star_gray);
            }
        }
        CurrentPlay currentPlay = playDAO.getCurrentPlay();
        // A null CurrentPlay shows the gray icon, the same as shuffle off.
        if (currentPlay != null && currentPlay.isShuffle()) {
            btnShuffle.setImageResource(R.drawable.shuffle_green);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_gray);
        }

        // The banner is re-evaluated on every refresh, so it clears once a connection returns and
        // any refresh runs.
        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            noInternetToast.setVisibility(View.VISIBLE);
        } else {
            noInternetToast.setVisibility(View.GONE);
        }
    }

    private void toggleViewsToZero() {
        toggleTrackStaticView();
        if (currentTime != null) currentTime.setText("00:00");
        if (totalTime != null) totalTime.setText("00:00");
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        // The spinner is shown only when online; offline it keeps its current visibility, since a
        // remote song cannot start loading.
        if (loadingView != null && ConnectionDetector.isConnectingToInternet(PlayActivity2.this)) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    // Retries until the service is bound, up to five more times.
    private void waitAndInit(final int waitcount) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Each tick checks visibility first, so once the screen is paused the retry chain
                // stops at its next tick.
                if (activityVisible) {
                    if (mBounded && mService != null) {
                        refreshMediaInitViews();
                    } else {
                        if (waitcount <= 5) {
                            waitAndInit(waitcount + 1);
                        }
                    }

                }
            }
        }, 750);
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Playlist");
        setSupportActionBar(toolbar);
        // The navigation arrow goes through onBackPressed, so it follows the same page-then-exit
        // rule as the back key.
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void toggleActionbarSubtitle(int position) {
        // Page 0 shows no subtitle; page 1 shows the current playlist's name in single quotes,
        // such as 'B', or none when the name is missing or empty.
        if (position == 0) {
            getSupportActionBar().setSubtitle("");
        } else {
            PlayList playList = userPlaylistDao.getCurrentPlaylist();
            String playlistName = "";
            if (playList != null) {
                if (playList.getName() != null && !playList.getName().isEmpty()) {
                    playlistName = playList.getName();
                }
            }
            if (playlistName != null && !playlistName.isEmpty()) {
                getSupportActionBar().setSubtitle("'" + playlistName + "'");
            } else {
                getSupportActionBar().setSubtitle("");
            }
        }
    }

    private void openPlayOptionMenu(View anchorview) {
        PopupMenu popup = new PopupMenu(PlayActivity2.this, anchorview);
        popup.inflate(R.menu.play_option_pop_up_menu);

        // Titles are set by position, so the popup menu resource must keep the repeat item at
        // index 0 and the favorite item at index 1.
        if (!currentPlayerAction.isLoop()) {
            popup.getMenu().getItem(0).setTitle("Turn Repeat ON");
        } else {
            popup.getMenu().getItem(0).setTitle("Turn Repeat OFF");
        }
        PlaySong playSong = playDAO.getCurrentPlaySong();
        // With no current song, the favorite item keeps its title from the menu resource.
        if (playSong != null) {
            if (playSong.isFavorite()) {
                popup.getMenu().getItem(1).setTitle("Remove Favorite");
            } else {
                popup.getMenu().getItem(1).setTitle("Mark Favorite");
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btn_add_to_favorite:
                        playDAO.setFavoriteSong();
                        toggleTrackStaticView();
                        PlaySong playSong = playDAO.getCurrentPlaySong();
                        if (playSong != null && playSong.isFavorite()) {
                            Toast.makeText(PlayActivity2.this, "Added to Favorites List!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PlayActivity2.this, "Removed From Favorites!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.loop:
                        // The flag is flipped in CurrentPlayerAction first; setLoopAuto then
                        // applies it to the service when one is bound.
                        currentPlayerAction.setLoop(!currentPlayerAction.isLoop());
                        if (mBounded && mService != null && mService.getMediaActions() != null) {
                            mService.setLoopAuto();
                        }
                        if (currentPlayerAction.isLoop()) {
                            Toast.makeText(PlayActivity2.this, "Loop is ON", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PlayActivity2.this, "Loop is OFF", Toast.LENGTH_LONG).show();
                        }
                }

                // Returning false reports the click as not consumed; both handled cases have
                // already done their work.
                return false;
            }
        });

        popup.show();
    }
}
