/*
 * A control bar that adds itself to the bottom of an anchor RelativeLayout and forwards button
 * presses and seek-bar drags to a MediaPlayerControl. setMediaPlayer and setAnchorView must both
 * be called before show does anything. While attached, one runnable refreshes the times, the seek
 * bar and the play/pause icon every second, and another removes the bar after SHOW_TIMEOUT without
 * interaction; both are posted on this view and cleared in hide. Being shown means having a
 * parent.
 */
package cs.xxvideo.player.player_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cs.xxvideo.player.R;
import cs.xxvideo.player.model.Track;

import java.util.Locale;

/**
 * Control bar shown at the bottom of the anchor view; its controls drive a MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * What the controls call on the player.
     */
    public interface MediaPlayerControl {
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        int getBufferPercentage();
        int getCurrentPosition();
        int getDuration();
        boolean isPlaying();
        void pause();
        void seekTo(int position);
        void start();
        boolean isFullScreen();
        void toggleFullScreen();
        void nextTrack();
        void prevTrack();
        void showPlaylist();
        void setRepeat(ImageView v);
        void showMenu(Track track);
        void rotateScreen(ImageView v);
        void toggleScreen(ImageView v);
        void unzoom();
        void zoom();
        void prevStep();
        void nextStep();
    }

    /**
     * Milliseconds the bar stays up after the last call to show.
     */
    private static final int SHOW_TIMEOUT = 3000;

    /**
     * The track this bar was built for; the menu button passes it to showMenu.
     */
    private final Track mTrack;
    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private MediaPlayerControl mPlayer;
    private RelativeLayout mAnchor;

    /**
     * Posted by show with SHOW_TIMEOUT and reposted on each later show, so the delay counts from
     * the last interaction.
     */
    private final Runnable mHide = new Runnable() {
        public void run() {
            hide();
        }
    };

    /**
     * Refreshes the times and the seek bar every second while the bar shows in a window.
     */
    private final Runnable mUpdate = new Runnable() {
        public void run() {
            // Stops rescheduling itself once the bar is removed or detached from its window, so it
            // never keeps running for a hidden bar.
            if (isShowing() && getWindowToken() != null) {
                updateProgress();
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.cs_video_controller, this);
        mPauseButton = findViewById(R.id.pause);
        mProgress = findViewById(R.id.mediacontroller_progress);
        mCurrentTime = findViewById(R.id.time_current);
        mEndTime = findViewById(R.id.time);
        mProgress.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.pause, R.id.rew, R.id.ffwd, R.id.prev, R.id.next,
                R.id.playlist, R.id.repeat, R.id.rotate, R.id.menu}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAnchorView(RelativeLayout view) {
        mAnchor = view;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Attaches the bar to the anchor's bottom and hides it again after SHOW_TIMEOUT.
     */
    public void show() {
        // Without an anchor or a player there is nowhere to attach and nothing to read, so show
        // returns doing nothing.
        if (mAnchor == null || mPlayer == null) {
            return;
        }
        if (!isShowing()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAnchor.addView(this, lp);
            // Started only when the bar is newly attached, so repeated show calls don't stack
            // extra update loops.
            post(mUpdate);
        }
        updateProgress();
        // Removing before reposting leaves a single pending hide.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIMEOUT);
    }

    public void hide() {
        if (isShowing()) {
            // Callbacks are cleared first so neither runnable fires for the detached bar.
            removeCallbacks(mHide);
            removeCallbacks(mUpdate);
            mAnchor.removeView(this);
        }
    }

    private void updateProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // The seek bar's range is the duration in milliseconds, so its progress values go straight
        // to seekTo.
        mProgress.setMax(duration);
        mProgress.setProgress(position);
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    private static String formatTime(int ms) {
        // Minutes are not wrapped at 60, e.g. 3725000 ms gives 3725000 / 60000 = 62 and 3725 % 60
        // = 5, so "62:05".
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pause) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
        } else if (id == R.id.rew) {
            mPlayer.prevStep();
        } else if (id == R.id.ffwd) {
            mPlayer.nextStep();
        } else if (id == R.id.playlist) {
            mPlayer.showPlaylist();
        } else if (id == R.id.repeat) {
            mPlayer.setRepeat((ImageView) v);
        } else if (id == R.id.rotate) {
            mPlayer.rotateScreen((ImageView) v);
        } else {
            // Another track or the menu takes over: this bar belongs to the current track.
            hide();
            if (id == R.id.prev) {
                mPlayer.prevTrack();
            } else if (id == R.id.next) {
                mPlayer.nextTrack();
            } else {
                // Any clicked id not matched above, including R.id.menu, ends here.
                mPlayer.showMenu(mTrack);
            }
            // Skips the final show, which would re-attach the bar just removed.
            return;
        }
        // Every other control re-shows the bar, refreshing the icon and restarting the hide timer.
        show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; setProgress in updateProgress also fires this callback,
        // with fromUser false.
        if (fromUser) {
            mPlayer.seekTo(progress);
            mCurrentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The bar must not hide mid-drag; onStopTrackingTouch calls show, which restarts the
        // timer.
        removeCallbacks(mHide);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
    }
}
