/*
 * Keeps at most one MediaActions player alive and drives it from three sources: notification
 * button intents arriving in onStartCommand, bound UI clients calling public methods through
 * LocalBinder, and broadcasts on UPDATE_NOTIFICATION_VIEWS. Playback of a new track always goes
 * through playNewSong, which tears down the old player before deciding whether a new one can be
 * built. Next and previous first move the current position in PlayDao, then play what it returns
 * and tell the UI by broadcast. After most actions toggleNotification runs; it builds the
 * foreground notification the first time and afterwards only refreshes its play icon and text. The
 * player, the notification views, the foreground flag and the error counter are shared across all
 * these paths, and a phone-state listener pauses the player during calls.
 */
package com.peldato.tamilsongs.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldato.tamilsongs.PlayActivity2;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.MediaActions;
import com.peldato.tamilsongs.db.dao.PlayDao;
import com.peldato.tamilsongs.modal.CurrentPlay;
import com.peldato.tamilsongs.models.PlaySong;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.NotificationConstants;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;

/**
 * Background service that handles all the media playing actions
 *
 */
 
public class MusicService extends Service{

    /**
     * Every onBind returns this binder; getInstance hands back the service object itself, so bound
     * clients call its public methods directly.
     */
    private IBinder mBinder = new LocalBinder();
    /**
     * This is null before the first song, after onDestroy, and whenever playNewSong could not
     * start a track, so every use checks for null first.
     */
    private MediaActions mediaActions;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Created only in createForegroundNotification; until then updateNotificationViews does
     * nothing.
     */
    private RemoteViews remoteViews;
    private PlayDao playDAO;
    /**
     * Set on every playNewSong call, even when playback is then skipped, so the notification shows
     * the song that was requested.
     */
    private String mSongUrl;
    private String mSongName;
    private String mSongSingers;
    /**
     * Tells toggleNotification whether to build the notification or just refresh it. It is set
     * when the notification is created and cleared by the stop action, so the next toggle rebuilds
     * the notification.
     */
    private boolean foregroundRunning;
    /**
     * Counts PLAY_ERROR broadcasts since the last other known message. It limits how many times an
     * error skips ahead to the next song.
     */
    private int errorCount=0;

    private String LOG_TAG_NOTIFICATION="Notification Tag";

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receiver is registered, because the receiver's next, previous and
        // error handlers read playDAO.
        playDAO=new PlayDao(getApplication());
        // Registered for the service's whole life and removed again in onDestroy.
        registerReceiver(mMessageReceiver, new IntentFilter(CommonUtilities.BROADCAST_ACTION.UPDATE_NOTIFICATION_VIEWS));

        //Check for incoming calls and stop the player
        try {
            // Call listening is set up only on Lollipop and newer, so on older versions calls do
            // not pause playback. Any exception is caught so that service creation still
            // completes.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (mgr != null) {
                    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of a sticky service can deliver a null intent, which falls through to the
        // final logging branch and does nothing else.
        if(intent != null && intent.getAction().equals(NotificationConstants.ACTION.STARTFOREGROUND_ACTION)) {
            Log.i(LOG_TAG_NOTIFICATION, "Foreground Triggered");
            createForegroundNotification();
        } else if(intent != null && intent.getAction().equals(NotificationConstants.ACTION.PLAY_ACTION)) {
            Log.i(LOG_TAG_NOTIFICATION, "Clicked Play");
            playOrPause();
        } else if(intent != null && intent.getAction().equals(NotificationConstants.ACTION.PREV_ACTION)) {
            Log.i(LOG_TAG_NOTIFICATION, "Clicked Previous");
            playPreviousSong();
        } else if(intent != null && intent.getAction().equals(NotificationConstants.ACTION.NEXT_ACTION)) {
            Log.i(LOG_TAG_NOTIFICATION, "Clicked Next");
            playNextSong();
        } else if(intent != null && intent.getAction().equals(NotificationConstants.ACTION.STOPFOREGROUND_ACTION)) {
            Log.i(LOG_TAG_NOTIFICATION, "Received Stop Foreground Intent");
            // Stopping takes four steps in order: remove the notification, pause the player, clear
            // the flag so a later toggle recreates the notification, then end the service.
            stopForeground(true);
            forcePause();
            setForegroundRunning(false);
            stopSelf();
        }else {
            Log.i(LOG_TAG_NOTIFICATION, "***** NUll *******");
        }
        // Asks the system to recreate the service after it is killed. Such a restart usually comes
        // with a null intent, which the checks above handle.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean isForegroundRunning() {
        return foregroundRunning;
    }

    public void setForegroundRunning(boolean foregroundRunning) {
        this.foregroundRunning = foregroundRunning;
    }

    /**
     * Gives the UI widgets to the current player and syncs their state. With no player this does
     * nothing, so callers need to call it again after playNewSong has created one.
     */
    public void initMediaViews(ImageButton playPauseBtn, SeekBar audioSeekBar, TextView currentTime, TextView totalTime, View loading) {
        if(mediaActions != null) {
            mediaActions.initMediaInitViews(playPauseBtn, audioSeekBar, currentTime, totalTime, loading);
            mediaActions.toggleMediaViews();
        }
    }

    /**
     * The notification refresh runs even when there is no player, so the icon still matches
     * isPlaying.
     */
    public void playOrPause() {
        if(mediaActions != null) {
            mediaActions.playPause();
        }
        toggleNotification();
    }

    /**
     * Cases, traced through the code: offline with a null or live type sends a no-internet
     * broadcast, refreshes the notification and returns with no player. Offline with a local type
     * goes on to the file check. A local type whose file is missing sends a play-error broadcast
     * and leaves no player. Any other case builds a new player and applies looping.
     */
    public void playNewSong(String songUrl, String songTitle, String singers, String mp3UrlType) {

        mSongUrl = songUrl;
        mSongName = songTitle;
        mSongSingers = singers;
        if(mediaActions != null) {
            // The old player is released before anything else, so even a request that fails below
            // still stops the previous song.
            mediaActions.destroyMedia();
            mediaActions =null;
        }

        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            StaticUtilites.sendBroadCastNoInternet(getApplicationContext());
            // Only a non-null type matching URL_PATH_TYPE_LOCAL gets past this point without a
            // connection.
            if (mp3UrlType==null || mp3UrlType.equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LIVE)) {
                toggleNotification();
                return;//load only local files in case of no internet
            }
        }

        if(mp3UrlType!=null && mp3UrlType.equalsIgnoreCase(PlayUtilities.URL_TYPE.URL_PATH_TYPE_LOCAL) && !GeneralMethods.checkFileExists(songUrl)){
            //Local file is deleted from system so show error message
            StaticUtilites.sendBroadCastPlayError(getApplicationContext());
            toggleNotification();
        }else {
            mediaActions = new MediaActions(getApplicationContext());
            mediaActions.initAduio(mSongUrl);
            // This must run after the player is created, because setLoopAuto skips its work when
            // mediaActions is null.
            setLoopAuto(); //Auto Loop when song ends check from settings
            toggleNotification();
        }
    }

    /**
     * The DAO position moves before the song is read. If the new current song has no URL, nothing
     * plays and no broadcast is sent, but the position has already changed.
     */
    private void playNextSong() {
        Log.i(LOG_TAG_NOTIFICATION, "Play next song");
        playDAO.setNextSong();
        PlaySong ps=playDAO.getCurrentPlaySong();
        if(ps != null && ps.getMp3Url() != null && ps.getMp3Url().length() != 0) {
            playNewSong(ps.getMp3Url(), ps.getTitle(), ps.getSingers(),
                    ps.getMp3UrlType());

            //Let the user interface update itself
            Intent broadIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS);
            broadIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.PLAY_NEXT_SONG);
            sendBroadcast(broadIntent);
        }
    }

    /**
     * Mirrors playNextSong. The DAO position moves back first, and playback plus the UI broadcast
     * happen only when the song has a non-empty URL.
     */
    private void playPreviousSong() {
        Log.i(LOG_TAG_NOTIFICATION, "Play previous song");
        playDAO.setPreviousSong();
        PlaySong ps= playDAO.getCurrentPlaySong();
        if(ps != null && ps.getMp3Url() != null && ps.getMp3Url().length() != 0) {
            playNewSong(ps.getMp3Url(), ps.getTitle(), ps.getSingers(),
                    ps.getMp3UrlType());

            //Let the user interface update itself
            Intent broadIntent = new Intent(CommonUtilities.BROADCAST_ACTION.UPDATE_SONG_VIEWS);
            broadIntent.putExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE, CommonUtilities.BROADCAST_ACTION.PLAY_PREVIOUS_SONG);
            sendBroadcast(broadIntent);
        }
    }

    public void forcePause() {
        if(mediaActions != null ) {
            mediaActions.forcePause();
        }
    }

    /**
     * Copies the loop setting from the stored CurrentPlay onto the live player. It does nothing
     * when either the setting or the player is missing.
     */
    public void setLoopAuto() {
        CurrentPlay cp =playDAO.getCurrentPlay();
        if(cp != null && mediaActions!= null) {
            mediaActions.setLooping(cp.isLoop());
        }
    }

    /**
     * Returns false whenever no player exists, which is why the notification shows the play icon
     * before any song starts.
     */
    public boolean isPlaying() {
        if(mediaActions !=null && mediaActions.isPlayingSafly()) {
            return true;
        } else {
            return false;
        }
    }

    public MediaActions getMediaActions() {
        return mediaActions;
    }

    /**
     * Hands clients the running service object itself instead of a remote interface.
     */
    public class LocalBinder extends Binder {
        public MusicService getInstance() {
            return MusicService.this;
        }
    }

    /**
     * Ringing and off-hook both pause the player. Going back to idle does not resume it, so
     * playback stays paused after a call until the user starts it again.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music
                forcePause();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: nothing to do
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                forcePause();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Each button's PendingIntent targets this service with its own action string, so taps come
     * back through onStartCommand. They share request code 0 and flags 0 but stay distinct
     * PendingIntents because their actions differ.
     */
    private void createForegroundNotification() {
        Log.i(LOG_TAG_NOTIFICATION, "Create New Foreground Notification Service...");
        remoteViews = new RemoteViews(getPackageName(),R.layout.notification_layout_small);
        Intent intent = new Intent(this, PlayActivity2.class);
        intent.putExtra(CommonUtilities.INTENT_KEYS.SHOW_SONGS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification body opens PlayActivity2 with SHOW_SONGS set, and CLEAR_TOP
        // brings an existing instance forward instead of stacking a new one.
        PendingIntent pendingIntentPlayActivity = PendingIntent.getActivity(this, 0,
                intent, 0);
        //Prev Song
        Intent previousIntent = new Intent(this, MusicService.class);
        previousIntent.setAction(NotificationConstants.ACTION.PREV_ACTION);
        PendingIntent previousPendingIntent = PendingIntent.getService(this, 0,previousIntent, 0);
        //Play Pause
        Intent playIntent = new Intent(this, MusicService.class);
        playIntent.setAction(NotificationConstants.ACTION.PLAY_ACTION);
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,playIntent, 0);
        //Next Song
        Intent nextIntent = new Intent(this, MusicService.class);
        nextIntent.setAction(NotificationConstants.ACTION.NEXT_ACTION);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,nextIntent, 0);
        //Close Notification
        Intent closeIntent = new Intent(this, MusicService.class);
        closeIntent.setAction(NotificationConstants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0,closeIntent, 0);
        /*Button click Listeners assigned*/
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, previousPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle("My notification")
                .setContentText("Hello World!")
                .setContentIntent(pendingIntentPlayActivity)
                .setContent(remoteViews);
        // The notification icon is chosen by SDK level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            builder.setSmallIcon(R.mipmap.ic_notification_icon);}
        else{
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        mNotification  = builder.build();
        // This id is the same one updateNotificationViews posts under, so each refresh replaces
        // this notification rather than adding a new one.
        startForeground(R.string.play_notification, mNotification);
        setForegroundRunning(true);
        // Fills in the song text and the play or pause icon right away, since the views above were
        // built without them.
        updateNotificationViews();
    }

    /**
     * Undoes what onCreate set up, and releases the player so audio does not outlive the service.
     */
    @Override
    public void onDestroy() {
        Log.i("Music service", "**Service Destroy**");
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        if(mediaActions != null ) {
            mediaActions.destroyMedia();
            mediaActions=null;
        }
        //Stop listening for incoming calls
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (mgr != null) {
                    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The icon follows isPlaying alone; both SDK branches set the same resource. Song and singer
     * text come from the last playNewSong call and are null before the first one.
     */
    private void updateNotificationViews() {
        Log.i(LOG_TAG_NOTIFICATION, "Notification View Updates triggered");
        int sdkVersion = Build.VERSION.SDK_INT;
        if(remoteViews != null) {
            if(isPlaying()) {
                if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    remoteViews.setImageViewResource(R.id.btnPlay,R.mipmap.ic_pause_circle_outline_white_24dp);
                } else {
                    remoteViews.setImageViewResource(R.id.btnPlay,R.mipmap.ic_pause_circle_outline_white_24dp);
                }
            } else {
                if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    remoteViews.setImageViewResource(R.id.btnPlay,R.mipmap.ic_play_circle_outline_white_24dp);
                } else {
                    remoteViews.setImageViewResource(R.id.btnPlay,R.mipmap.ic_play_circle_outline_white_24dp);
                }
            }
            remoteViews.setTextViewText(R.id.song_name, mSongName);
            remoteViews.setTextViewText(R.id.singer_name, mSongSingers);

            // The manager is looked up on first use and reused afterwards.
            if(mNotificationManager == null) {
                mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            }

            // Posting mNotification again under the startForeground id replaces the displayed
            // notification with the views just set.
            if(mNotification != null) {
                mNotificationManager.notify(R.string.play_notification, mNotification);
            }
        }
    }

    /**
     * The first call after start or after a stop builds the foreground notification; later calls
     * only refresh it.
     */
    private void toggleNotification() {
        if (!isForegroundRunning()) {
            createForegroundNotification();
        } else {
            updateNotificationViews();
        }
    }

    /**
     * Known messages reset the error counter, and next and previous replay through the DAO.
     * Unknown or missing messages change nothing except the closing notification refresh, which
     * runs for every broadcast received.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Broadcast", "Music Service Broadcast Receiver Received");
            String notifyMessage = null;
            if(intent != null ) {
                notifyMessage=intent.getStringExtra(CommonUtilities.BROADCAST_ACTION.MESSAGE);
            }
            if(notifyMessage != null && notifyMessage.equals(CommonUtilities.BROADCAST_ACTION.TOGGLE_NOTIFICATION_VIEWS) ) {
                errorCount = 0;
            } else if(notifyMessage != null && notifyMessage.equals(CommonUtilities.BROADCAST_ACTION.PLAY_NEXT_SONG) ) {
                Log.i(LOG_TAG_NOTIFICATION, "Loop Next Song");
                errorCount = 0;
                playNextSong();
            } else if(notifyMessage != null && notifyMessage.equals(CommonUtilities.BROADCAST_ACTION.PLAY_PREVIOUS_SONG) ) {
                Log.i(LOG_TAG_NOTIFICATION, "Loop Previous Song");
                errorCount = 0;
                playPreviousSong();
            } else if(notifyMessage != null && notifyMessage.equals(CommonUtilities.BROADCAST_ACTION.PLAY_ERROR) ) {
                Log.i(LOG_TAG_NOTIFICATION, "Loop Error");
                // The first five errors each skip ahead (counts 0 to 4). After that the counter
                // reaches 5 and further errors stop skipping until another known message resets
                // it.
                if(errorCount < 5) {
                    playNextSong();
                }
                errorCount++;
            }
            toggleNotification();
        }
    };

}
