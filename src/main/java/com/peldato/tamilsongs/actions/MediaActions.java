/*
 * Wraps an Android MediaPlayer that streams one song by URL and mirrors its state onto whichever
 * set of views was bound last: either the full player screen (play/pause button, seek bar, time
 * labels, loading view) or a single home-screen button. initAduio starts asynchronous preparation.
 * onPrepared then sets songLoaded, starts playback and refreshes the views, and a one-second
 * Handler loop updates the seek bar and times while playing. The songLoaded and mediaStatus flags
 * gate the player calls made from UI code, and destroyMedia clears both before release so later
 * callbacks and ticks do nothing. Playback events reach the rest of the app through StaticUtilites
 * broadcasts.
 */
package com.peldato.tamilsongs.actions;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.PlayUtilities;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.io.IOException;

public class MediaActions extends MediaPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener {


    private ImageButton playPauseBtn, playPauseBtnHome;
    private SeekBar audioSeekBar;

    private TextView currentTime;
    private TextView totalTime;
    private View loadingLayout;
    /**
     * True from onPrepared until an error or destroyMedia; play, pause, seek and view updates all
     * check it first.
     */
    boolean songLoaded = false;
    /**
     * Cleared by destroyMedia and never set again, which stops the progress loop from querying a
     * released player.
     */
    boolean mediaStatus = true;


    /**
     * Held here for callers through the getter and setter; nothing in this class reads it.
     */
    private int currentPlayActivity = PlayUtilities.PLAY_ACTIVITIES.PLAY_ACTIVITY;

    public MediaActions(Context context) {
        // The player is its own listener for all four player callbacks; context is kept for the
        // broadcasts they send.
        this.context = context;

        setOnBufferingUpdateListener(this);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        songLoaded = false;

    }

    /**
     * Binding the player-screen views clears the home button, so only one set of views is updated
     * at a time; initMediaViewsHome does the reverse.
     */
    public void initMediaInitViews(ImageButton playPauseBtn, SeekBar audioSeekBar, TextView currentTime, TextView totalTime, View loadingLayout) {
        this.playPauseBtnHome = null;

        this.playPauseBtn = playPauseBtn;
        this.audioSeekBar = audioSeekBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.loadingLayout = loadingLayout;
        if (this.audioSeekBar != null) {
            this.audioSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    public void initMediaViewsHome(ImageButton playPauseBtnHome) {

        this.playPauseBtnHome = playPauseBtnHome;

        this.playPauseBtn = null;
        this.audioSeekBar = null;
        this.currentTime = null;
        this.totalTime = null;
        this.loadingLayout = null;
    }

    private final Handler audioTimeHandler = new Handler();
    /**
     * Posted with a one-second delay by primarySeekBarProgressUpdater, which posts it again on
     * each run, forming the update loop.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            primarySeekBarProgressUpdater();
        }
    };


    private Context context;


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        if (audioSeekBar != null) {
            // percent is the buffered share of the stream, 0 to 100, which matches the seek bar's
            // percent scale.
            audioSeekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        songLoaded = false;

        StaticUtilites.sendBroadCastPlayError(context);

        // Returning false makes MediaPlayer call onCompletion next; since songLoaded is already
        // false there, no next-song broadcast is sent for a failed track.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        songLoaded = true;
        if (songLoaded) {
            if (!isPlaying()) {
                // Playback starts on its own as soon as preparation finishes.
                start();
            }
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        toggleMediaViews();

        StaticUtilites.sendBroadCastUpdateNotification(context);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        toggleMediaViews();
        // Skips the next-song broadcast when the track never loaded or has just failed.
        if (songLoaded) {
            StaticUtilites.sendBroadCastPlayNextSong(context);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (audioSeekBar != null) {
            audioSeekBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (audioSeekBar != null && songLoaded) {
            // Removing the pending tick first keeps a single loop running, because
            // primarySeekBarProgressUpdater below posts a new one.
            audioTimeHandler.removeCallbacks(progressRunnable);
            int totalDuration = getDuration();
            // Converts the released thumb position from bar percent to milliseconds before
            // seeking.
            int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
            seekTo(currentPosition);
            primarySeekBarProgressUpdater();
        }

    }


    public void toggleMediaViews() {

        primarySeekBarProgressUpdater();
        playPauseButtonImage();

    }

    private void playPauseButtonImage() {
        if (playPauseBtn != null && songLoaded) {

            if (isPlaying()) {
                playPauseBtn.setImageResource(R.drawable.pause_icon_fill);


            } else {
                playPauseBtn.setImageResource(R.drawable.play_icon_fill);

            }
        }
        if (playPauseBtnHome != null && songLoaded) {

            if (isPlaying()) {
                playPauseBtnHome.setImageResource(R.drawable.pause_icon_fill_white);


            } else {
                playPauseBtnHome.setImageResource(R.drawable.play_icon_fill_white);

            }
        }
    }


    /**
     * Update primary seek bar progress
     */
    private void primarySeekBarProgressUpdater() {
        if (mediaStatus) {
            // When paused, stopped or unloaded, the loop ends by not posting again;
            // toggleMediaViews restarts it after play resumes.
            if (songLoaded && isPlaying()) {

                if (audioSeekBar != null) {
                    // Example: 45000 ms played of 180000 ms gives 0.25 * 100 = 25.
                    audioSeekBar.setProgress((int) (((float) getCurrentPosition() / getDuration()) * 100f));// This math construction give a percentage of "was playing"/"song length"
                    if (currentTime != null) {
                        currentTime.setText(GeneralMethods.getMediaTimeString(getCurrentPosition()));
                    }
                    if (totalTime != null) {
                        totalTime.setText(GeneralMethods.getMediaTimeString(getDuration()));
                    }
                    if (songLoaded && isPlaying()) {
                        audioTimeHandler.postDelayed(progressRunnable, 1000);
                    }
                }
            }
        }
    }

    public void initAduio(String url) {
        if (url != null && url.length() != 0) {
            try {
                setAudioStreamType(AudioManager.STREAM_MUSIC);
                setDataSource(url);
                // Returns at once; onPrepared or onError follows when the stream is ready or
                // fails.
                prepareAsync(); // might take long! (for buffering, etc)

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    public void playPause() {
        try {
            // Before preparation the player is left alone, but the views below are still
            // refreshed.
            if (songLoaded) {
                if (isPlaying()) {
                    pause();

                } else {
                    start();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        toggleMediaViews();
    }

    public void forcePause() {
        if (songLoaded && isPlaying()) {
            pause();
        }
        toggleMediaViews();
    }


    public void destroyMedia() {
        mediaStatus = false;
        songLoaded = false;
        // A released player can no longer be used, which is why both flags are cleared first.
        release();
    }

    public boolean isSongLoaded() {
        return this.songLoaded;
    }

    /**
     * Returns false instead of throwing when no song is loaded or isPlaying throws.
     */
    public boolean isPlayingSafly() {
        try {

            if (songLoaded) {
                return isPlaying();
            }
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Works in whole seconds, so the result is a multiple of 1000: progress 25 with totalDuration
     * 180500 gives 180 s, then 45 s, then 45000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    public int getCurrentPlayActivity() {
        return currentPlayActivity;
    }

    public void setCurrentPlayActivity(int currentPlayActivity) {
        this.currentPlayActivity = currentPlayActivity;
    }
}
