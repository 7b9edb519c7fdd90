/*
 * Hosts the app's tabbed home screen, the navigation drawer, a floating "now playing" bar and ad
 * and rating prompts on back press. If runtime permissions are missing, it hands off to the
 * permission screen and sets nothing else up. Otherwise it builds the five-tab pager, registers a
 * receiver for song-update broadcasts, starts the playlist copy service and loads an interstitial.
 * One second after each start it binds to a MusicService that is already running. The floating
 * bar's play, pause and next buttons reach that bound service through mBounded and mService, which
 * the ServiceConnection sets and clears. Details of the current track come from PlayDao, not from
 * the service.
 */
package com.peldato.tamilsongs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.adapters.TabsPagerAdapter;
import com.peldato.tamilsongs.ads.AdManager;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.service.MusicService;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.NotificationConstants;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.PlaystoreRating;
import com.peldato.tamilsongs.utilities.RuntimePermissions;
import com.peldato.tamilsongs.utilities.StaticUtilites;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Set once the rating popup has been handled, so later back presses in this activity instance
     * skip the rating branch and go to the ad or exit branch.
     */
    boolean ratePopupOpened = false;
    private ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    private Handler drawerHandler = new Handler();
    private Handler bindHandler = new Handler();
    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onDestroy; every service call checks it together with mService being non-null.
     */
    boolean mBounded;
    private MusicService mService;
    private View layoutFloatingPlay;
    private PlayDao playDAO;
    private RuntimePermissions runtimePermissions;
    private LaunchCountManager launchCountManager;
    private AdManager adManager;
    private int adDisplayCount = 0;
    private int backPressCount = 0;
    /**
     * activityVisible is true only between onResume and onPause and gates the broadcast receiver.
     * backButtonAdUsed allows at most one interstitial on back press per activity instance.
     */
    private boolean activityVisible,backButtonAdUsed;

    private View floatTrackView;
    private ImageView floatImgView;
    private ImageButton playPauseBtn,btnNext;
    private TextView trackTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset before the permission check; the else branch below may set it to true again when
        // no ad is loaded.
        backButtonAdUsed = false;

        //  init toolbar and its components
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //init database
        playDAO = new PlayDao(this);
        //  run time permission initialized here
        runtimePermissions = new RuntimePermissions(this);
        //  for checking app launch counts, for rating playstore
        launchCountManager = new LaunchCountManager(this);
        //  change status bar color
        GeneralMethods.setStatusBarColor(this);
        //  check whether run time permissions are granted
        if(!runtimePermissions.isPermissionsGranted()){
            //  if permission is not granted then redirect to permission activity and close this one
            Intent i = new Intent(this, PermissionActivity.class);
            // When permissions are missing, the rest of the setup is skipped, so fields such as
            // adManager, viewPager and the floating-bar views stay null in this instance.
            startActivity(i);
            finish();
        }else{
            //  only if permissions are granted, proceed with app launch
            launchCountManager.addLaunchCount();
            // Created only after the launch count has been incremented, so canShowAds and
            // canShowRating below see the count that includes this launch.
            adManager = new AdManager(getApplicationContext(),this);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Titles are indexed by tab position and must stay in the same order as the five tabs
            // added below; for example, selecting position 3 sets the toolbar title to "My Play".
            final String[] mTabs = {"Latest", "A to Z", "Artist", "My Play", "Songs"};
            final TabLayout tabLayout = findViewById(R.id.tab_layout);

            tabLayout.addTab(tabLayout.newTab().setIcon( R.drawable.folder_white ) );
            tabLayout.addTab(tabLayout.newTab().setIcon( R.drawable.time_icon ) );
            tabLayout.addTab(tabLayout.newTab().setIcon( R.drawable.user_icon ) );
            tabLayout.addTab(tabLayout.newTab().setIcon( R.drawable.headset_white ) );
            tabLayout.addTab(tabLayout.newTab().setIcon( R.drawable.songs_white ) );

            viewPager = findViewById(R.id.pager);
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
            // The limit is far above the five pages, so every tab fragment stays alive while
            // swiping.
            viewPager.setOffscreenPageLimit(100);
            viewPager.setAdapter(mAdapter);

            //  float track button at right bottom
            floatTrackView = findViewById(R.id.float_track);
            floatTrackView.setOnClickListener(floatTrackClick());
            layoutFloatingPlay = findViewById(R.id.layout_floating_play);
            // Hidden until bindRunningService finds the music service running, or until
            // playCurrentTrackAsNew starts a track.
            layoutFloatingPlay.setVisibility(View.GONE);
            playPauseBtn = findViewById(R.id.btnPlay);
            playPauseBtn.setOnClickListener(btnPlayListener());
            trackTitle = findViewById(R.id.title);
            floatImgView = findViewById(R.id.imgViewFloat);
            btnNext = findViewById(R.id.btnNext);
            btnNext.setOnClickListener(nextSongClick());

            // Links the tabs and the pager both ways: swiping moves the tab indicator, and
            // selecting a tab moves the pager and renames the toolbar.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    toolbar.setTitle(mTabs[tab.getPosition()]);
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Sets the first title directly because no tab-selection callback fires for the tab
            // that starts selected.
            getSupportActionBar().setTitle(mTabs[0]);
            // receive the message sent by other componenets
            registerReceiver(mMessageReceiver,new IntentFilter(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS) );
            //  start the playlist copy service
            StaticUtilites.startCopyPlaylistService(getApplicationContext());

            // for showing ads
            if (launchCountManager.canShowAds() && ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                // Loads the interstitial now so that the first qualifying back press can show it
                // without waiting.
                loadFullscreen();
            }else{
                //  no ad was loaded at launch, so back has none to show
                backButtonAdUsed = true;
            }
        }



    }

    @Override
    protected void onStart(){
        super.onStart();
        // The bind check runs one second after each onStart; onDestroy removes any check still
        // pending.
        bindHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindRunningService();
            }
        }, 1000);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A bind still waiting from onStart is dropped, so it never binds a destroyed screen.
        bindHandler.removeCallbacksAndMessages(null);
        // A service that is not playing is stopped before unbinding, so no idle foreground service
        // is left behind once the home screen is gone. A service that is playing keeps running
        // after the unbind.
        if(mBounded){
            if(mService != null && !mService.isPlaying()){
                mService.stopForeground(true);
                mService.stopSelf();
            }
            unbindService(mConnection);
            mBounded = false;
        }
        
        // The receiver is registered only in the permissions-granted branch of onCreate, so it is
        // unregistered only under the same condition; the catch absorbs the exception thrown when
        // it was never registered.
        if(runtimePermissions.isPermissionsGranted()){
            try{
                unregisterReceiver(mMessageReceiver);
            }catch(Exception e){
                e.printStackTrace();
            }            
        }
        
    }

    @Override
    public void onBackPressed(){
        backPressCount ++;
        // The rating prompt takes priority over the ad. It is shown only once the launch count
        // meets the rating rule, and at most once per instance.
        if(launchCountManager.canShowRating() && !ratePopupOpened){
            //  this function will show rating popup, user can rate from here
            //  if launch count reaches the threshold then
            ratePopupOpened = true;
            if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                PlaystoreRating playstoreRating = new PlaystoreRating(this);
                playstoreRating.showRatePopupWindow();
            }else{
                //  if no internet connection available then neglect it
                launchCountManager.subtractLaunchCount();
                // Without a connection the popup is skipped and one launch is taken off the count,
                // so the rating rule can be met again on a later launch; this back press then
                // leaves normally.
                super.onBackPressed();
            }
        }else{
            //  compare launch count criteria to show ads
            if(launchCountManager.canShowAds() && !backButtonAdUsed){
                //  show the ad loaded at launch, only once
                backButtonAdUsed = true;
                // This back press shows the ad and does not finish the activity; the next back
                // press takes the super path because backButtonAdUsed is now true.
                showLoadedFullscreen();
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item falls through to the super call, so the return value comes from the framework
        // rather than being forced to true.
        switch(item.getItemId()){
            case R.id.search:
                Intent i = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(i);
                break;
            case R.id.downloads:
                startActivity(new Intent(getApplicationContext(),DownloadsActivity.class));
                break;
            case R.id.rate_app:
                GeneralMethods.openPlayStore(this);
                break;
            case R.id.share_app:
                GeneralMethods.shareTextMessage(this,StaticUtilites.getShareAppText(getApplicationContext()));
                break;
            case R.id.now_playing:
                startActivity(new Intent(getApplicationContext(),PlayActivity2.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer starts closing first; screen launches below are posted 300 ms later on
        // drawerHandler, while the Play Store and share actions run at once.
        drawer.closeDrawer(GravityCompat.START);

        switch(item.getItemId()){
            case R.id.search:
                drawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getApplicationContext(), SearchActivity.class);
                        startActivity(i);
                    }
                }, 300);
                break;
            case R.id.downloads:
                drawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(),DownloadsActivity.class));
                    }
                }, 300);
                break;
            case R.id.rate_app:
                GeneralMethods.openPlayStore(this);
                break;
            case R.id.share_app:
                GeneralMethods.shareTextMessage(this,StaticUtilites.getShareAppText(getApplicationContext()));
                break;
            case R.id.now_playing:
                drawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getApplicationContext(),PlayActivity2.class));
                    }
                }, 300);
                break;
        }

        // Returning true marks the item as handled for every item id, including ids that match no
        // case.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    //  receiver for any message sent by other components in the app
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            Log.i("Broadcast Receiver","Broadcast Receiver Handler Received");
            // Broadcasts that arrive while the screen is paused or stopped are dropped; the
            // floating bar is next brought up to date by the delayed bind check after onStart.
            if(activityVisible){
                String intentActionMessage="";
                if(intent != null){
                    intentActionMessage = intent.getStringExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE);
                }
                // The title is refreshed directly only for next and previous messages; for other
                // messages, refreshFloatingTrack refreshes it only when bound.
                if(intentActionMessage != null && (intentActionMessage.equalsIgnoreCase(CommonUtilities.BROADCAST_ACTION.PLAY_NEXT_SONG) || intentActionMessage.equalsIgnoreCase(CommonUtilities.BROADCAST_ACTION.PLAY_PREVIOUS_SONG))){
                    toggleTrackTitle();
                }
                refreshFloatingTrack();
            }
        }
    };

    //  Service bounded here to MainActivity
    // this will check whether service still running fr last played song running in background
    //  if music service is running then bind it with main activity
    private void bindRunningService(){
        // BIND_NOT_FOREGROUND is given without BIND_AUTO_CREATE, so the bind attaches only to a
        // service that already exists; the running check above decides whether to try at all.
        boolean isServiceRunning = GeneralMethods.isMyServiceRunning(getApplicationContext(), MusicService.class);
        if(isServiceRunning){
            layoutFloatingPlay.setVisibility(View.VISIBLE);
            if(!mBounded){
                Intent mIntent = new Intent(this, MusicService.class);
                mIntent.setAction(NotificationConstants.ACTION.EMPTY_ACTION);
                bindService(mIntent, mConnection, BIND_NOT_FOREGROUND);
            }
        }else{
            layoutFloatingPlay.setVisibility(View.GONE);
        }
        // Called in both branches; it does nothing until the connection is made, and
        // onServiceConnected calls it again at that point.
        refreshFloatingTrack();
    }
    //  force user to play track, if already exists then stops currently running and play this, if not then start new one
    public void forcePlayNew(){
        if(!mBounded){
            Intent mIntent = new Intent(this, MusicService.class);
            mIntent.setAction(NotificationConstants.ACTION.EMPTY_ACTION);
            bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
        waitAndPlay(1);
    }

    /**
     * Checks for the connection every 500 ms, up to three times. Starting from 1, counts 1 and 2
     * reschedule, and count 3 stops, so the song is started if the bind completes within about 1.5
     * s and otherwise silently not started.
     */
    private void waitAndPlay(final int waitcount){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBounded && mService != null){
                    playCurrentTrackAsNew();
                }else{
                    if(waitcount <= 2){
                        waitAndPlay(waitcount + 1);
                    }
                }

            }
        }, 500);
    }

    //  instantiating connection object for binding service with this activity
    ServiceConnection mConnection = new ServiceConnection(){

        //  here service is disconnected
        @Override
        public void onServiceDisconnected(ComponentName name){
            // Clears the shared state first, so the click handlers fall back to
            // playCurrentTrackAsNew until the next connection.
            mBounded = false;
            mService = null;
            unbindService(mConnection);
        }

        //  when service is connected successfully
        @Override
        public void onServiceConnected(ComponentName name, IBinder service){
            mBounded = true;
            // The binder is cast to the service's LocalBinder, so it must come from the same
            // process as this activity.
            MusicService.LocalBinder mLocalBinder = (MusicService.LocalBinder) service;
            // The floating bar is refreshed as soon as the instance is available, so a bind
            // started by onStart or by forcePlayNew updates it without another call.
            mService = mLocalBinder.getInstance();
            refreshFloatingTrack();
            toggleTrackTitle();
        }
    };

    //  forcefully play current track as new one, no need to ask user, since he directly asked to play
    //  so directly starts playing
    private void playCurrentTrackAsNew(){
        // The bar is shown even when no song is started below, including in the no-connection
        // branch.
        layoutFloatingPlay.setVisibility(View.VISIBLE);
        // Offline songs play without a network; streamed songs need one, otherwise only the toast
        // is shown.
        if(playDAO.isCurrentSongOffline() || ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            toggleTrackTitle();
            PlaySong playSong = playDAO.getCurrentPlaySong();
            // When the service is not bound, there is no current song, or the song has an empty
            // URL, playback is handed to the play screen with the force-play flag instead.
            if(mBounded && mService != null && playSong != null){
                if(playSong.getMp3Url() != null && playSong.getMp3Url().length() > 0){
                    mService.playNewSong(playSong.getMp3Url(), playSong.getTitle(), playSong.getSingers(), playSong.getMp3UrlType());
                    refreshFloatingTrack();
                }else{
                    startPlayActivity();
                }
            }else{
                startPlayActivity();
            }
        }else{
            Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_SHORT).show();
        }
    }

    private void startPlayActivity(){
        Intent i = new Intent(getApplicationContext(), PlayActivity2.class);
        // The new-task flag is required because the activity is started from the application
        // context rather than from this activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
        i.putExtra(CommonUtilities.INTENT_KEYS.FORCE_PLAY, true);
        getApplicationContext().startActivity(i);
    }

    //  changing track title and icon depending on local or online track
    private void toggleTrackTitle(){
        // Reads the current song from the database, not from the service, so the bar shows
        // whatever PlayDao holds even before a bind.
        PlaySong playSong = playDAO.getCurrentPlaySong();
        if(trackTitle != null && playSong != null){
            trackTitle.setText(playSong.getTitle());
        }
        if(floatImgView != null && playSong != null){
            // Local files get the download icon and all other URL types get the music-note icon.
            if(playSong.getMp3UrlType().equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL)){
                floatImgView.setImageResource(R.drawable.download_music_red);
            }else{
                floatImgView.setImageResource(R.drawable.music_note_green);
            }
        }
    }

    private void refreshFloatingTrack(){
        // Does nothing unless the service is bound and has media actions. It passes this screen's
        // play button to the service and marks the main activity as the current player, so later
        // state toggles update this button.
        if(mBounded && mService != null && mService.getMediaActions() != null){
            mService.getMediaActions().initMediaViewsHome(playPauseBtn);
            mService.getMediaActions().setCurrentPlayActivity(PlayUtilities.PLAY_ACTIVITIES.MAIN_ACTIVITY);
            mService.getMediaActions().toggleMediaViews();
            toggleTrackTitle();
        }
    }

    //  floating track view, opens the play activity with the song list
    private View.OnClickListener floatTrackClick(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens the play screen after 200 ms, showing the song list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(),PlayActivity2.class);
                        intent.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS,true);
                        startActivity(intent);
                    }
                }, 200);

            }
        };
    }

    //  play and pause button listener
    private View.OnClickListener btnPlayListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A bound service with media actions only toggles between play and pause; in every
                // other case the stored current song is started from the beginning.
                if(mBounded && mService != null){
                    if(mService.getMediaActions() != null){
                        //  just toggle and dont send media views
                        mService.playOrPause();
                        refreshFloatingTrack();
                    }else{
                        //  force to play this track
                        playCurrentTrackAsNew();
                    }
                }else{
                    playCurrentTrackAsNew();
                }

            }
        };
    }

    private View.OnClickListener nextSongClick(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(playDAO != null){
                    // Advances the stored current song in the database first, and
                    // playCurrentTrackAsNew then reads and plays that new current song.
                    playDAO.setNextSong();
                    playCurrentTrackAsNew();
                }
            }
        };
    }

    /******************************** Interstitial Ad Initialize and Load **************************************/
    private void loadFullscreen(){
        {
            // Exceptions from ad setup are printed and ignored, so a failed load never stops the
            // activity from starting.
            try{
                adManager.initApplovinInterstitial(this);
                adManager.loadApplovinInterstitial();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    //  showing loaded ad in fullscreen
    private void showLoadedFullscreen(){
        {
            try{
                // Passes false here, while showFullScreenFromOutside passes true; any exception is
                // printed, and the back press has already been used up without leaving.
                adManager.showApplovinFullScreen(false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so other code can ask for the interstitial; it is shown only while the ad manager
     * reports zero displays, so it appears at most once through this path.
     */
    public void showFullScreenFromOutside() {
        if (adManager.getApplovinInterstitialAdDisplayCount() == 0) {
            adManager.showApplovinFullScreen(true);
        }
    }
}
