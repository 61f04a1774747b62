/*
 * Plays a list of local video files through one MediaPlayer drawn on a SurfaceView, with a
 * horizontal playlist and a VideoControllerView for the controls. onCreate rotates the intent's
 * list so that the chosen video sits at index 0, then creates the player. Playback begins only
 * when surfaceCreated calls initPlayer; its prepare leads to onPrepared, which sizes the surface
 * and starts the player. The controller drives playback through the MediaPlayerControl methods,
 * and mPosition indexes the rotated list for playlist clicks, nextTrack and prevTrack, each of
 * which stops and resets the player before preparing the new file. isOnStop lets a surface
 * recreated after onStop reattach without preparing again, and an interstitial ad is scheduled 3.2
 * seconds after creation.
 */
package cs.xxvideo.player.player_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cs.xxvideo.player.CS_BaseActivity_sion;
import cs.xxvideo.player.CS_Const;
import cs.xxvideo.player.CS_MenuActivity_sion;
import cs.xxvideo.player.R;
import cs.xxvideo.player.adapter.TracksListVideoAdapter;
import cs.xxvideo.player.model.Track;
import cs.xxvideo.player.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity_marwella extends Activity implements  SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    int admob;

    private SurfaceView videoSurface;
    private MediaPlayer nPlayer;
    private VideoControllerView mController;
    private Handler mHandler;
    private InterstitialAd mInterstitialAd;
    private HorizontalListView mHorListView;
    private ArrayList<Track> mVideosList;

    private TracksListVideoAdapter mAdapter;
    /**
     * Both sizes are captured once in onCreate by initScreenWH and never refreshed afterwards.
     */
    private int mScreenH;
    private int mScreenW;
    /**
     * Set in onStop and cleared once the surface is created again; completion and surface
     * callbacks do nothing while it is set.
     */
    private boolean isOnStop;
    /**
     * Index into the rotated list, not into the intent's list; 0 means the video the user picked.
     */
    private int mPosition;
    private boolean mFromLastView;
    private Track mCurrentTrack;
    private boolean isFullscreenMode = false;
    /**
     * Toggled by setRepeat and applied through setLooping, both at once and on every later
     * initPlayer.
     */
    private boolean isRepeat;

    private SurfaceHolder mVideoHolder;

    private final Runnable mShowAd = new Runnable() {
        public void run() {
            mInterstitialAd.show();
        }
    };

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHandler = new Handler();
        // Posted before mInterstitialAd is assigned below; the runnable runs on this thread's
        // looper only after onCreate returns, at least 3200 ms later.
        mHandler.postDelayed(mShowAd, 3200);

        mInterstitialAd = new InterstitialAd(this);
        // When the switch is off, the ad object is still created so the delayed show call has a
        // receiver, but no unit id is set and no ad is requested.
        if(CS_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        initScreenWH();

        mFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        // EXTRA_VIDEOS must hold at least one track and EXTRA_POSITION must lie between 0 and the
        // list size, because subList below and the read of index 0 further down rely on both.
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // Rotate the list so that the selected video comes first
        if (mVideosList.size() > 1) {
            // subList returns views of the old list, so both parts are copied into a new
            // ArrayList; five tracks with position 2 give the order 2, 3, 4, 0, 1.
            List<Track> subOne = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> subTwo = mVideosList.subList(0, mPosition);
            mVideosList = new ArrayList<Track>();
            mVideosList.addAll(subOne);
            mVideosList.addAll(subTwo);
        }
        // The chosen video is now first, so every later index refers to the rotated order.
        mPosition = 0;

        setContentView(R.layout.cs_activity_video_player);

        videoSurface = findViewById(R.id.videoSurface);
        mHorListView = findViewById(R.id.hlv);
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                mCurrentTrack = mVideosList.get(mPosition);
                // stopPlay returns the player to its idle state, which initPlayer's setDataSource
                // needs before a new file can be set.
                stopPlay();
                initPlayer(mCurrentTrack);
                // The playlist closes after a pick, and the adapter is told the new index.
                mHorListView.setVisibility(View.GONE);
                updateAdapter();
            }
        });
        mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Opens the menu for the pressed track without changing playback.
                showMenu(mVideosList.get(position));
                return true;
            }
        });

        mVideoHolder = videoSurface.getHolder();
        // Playback does not start here; it waits for surfaceCreated, which needs mCurrentTrack and
        // nPlayer, both set just below.
        mVideoHolder.addCallback(this);
        mCurrentTrack = mVideosList.get(mPosition);

        nPlayer = new MediaPlayer();

        // The completion listener is attached only if the shared flag is true when the activity is
        // created; otherwise nothing moves to the next track when a video ends. The isOnStop check
        // stops a completion that happens while the activity is stopped from advancing the list.
        if (CS_BaseActivity_sion.isSwitchNextVideo) {
            nPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    if (!isOnStop) {
                        nextTrack();
                    }
                }
            });
        }
    }


    private void updateAdapter() {
        // The adapter receives the current index before the refresh, so the list redraws with it.
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    private void initScreenWH() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stores the display height in mScreenW and the width in mScreenH, and the sizing code in
        // onPrepared and onConfigurationChanged reads them with these swapped meanings; a
        // 1080x1920 portrait display gives mScreenW 1920 and mScreenH 1080.
        mScreenW = size.y;
        mScreenH = size.x;
    }

    @Override
    public void onBackPressed() {
        // Back first hides the controller together with the playlist, then hides only the
        // playlist, and leaves the activity only when neither is shown.
        if (mController != null && mController.isShowing()) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else if(mHorListView.getVisibility() == View.VISIBLE){
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }

    }


    /**
     * Reads the track's album id as a "width_height" pair to pick the orientation: "1920_1080"
     * requests landscape, "720_1280" requests portrait, and equal, zero or negative sides leave
     * the orientation unchanged. A value without two numeric parts requests landscape, while an
     * empty value and any device below Jelly Bean get portrait.
     */
    private void initOrientation(Track currentTrack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String wh = currentTrack.getAlbumId();
            if (!TextUtils.isEmpty(wh)) {
                try {
                    String[] split = wh.split("_");
                    int w = Integer.valueOf(split[0]);
                    int h = Integer.valueOf(split[1]);

                    if (w > 0 && h > 0) {
                        if (w > h) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (h > w) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private void initPlayer(Track currentTrack) {
        // A new controller is made for each track, but it is bound to the player only later, in
        // onPrepared.
        mController = new VideoControllerView(this, currentTrack);
        initOrientation(currentTrack);
        try {
            String path = currentTrack.getPath();
            // A missing file shows a toast and ends the activity, while a failure during setup or
            // prepare only shows a toast and leaves the activity open.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                nPlayer.setDataSource(path);
                nPlayer.setLooping(isRepeat);
                // prepare runs synchronously on the UI thread; start is called not here but in
                // onPrepared, which surfaceCreated registered as the prepared listener.
                nPlayer.prepare();
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each touch toggles the controller, and nothing happens until initPlayer has created one;
     * returning false leaves the event unconsumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mController != null && mController.isShowing()) {
            mController.hide();
        } else if (mController != null) {
            mController.show();
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display is attached on every call, since the holder's surface may be a new one
            // each time.
            nPlayer.setDisplay(holder);
            nPlayer.setOnPreparedListener(this);
            nPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // After onStop the player still holds its prepared file, so only the display is
            // reattached; on first creation the current track is prepared. In both cases the flag
            // is cleared afterwards.
            if (!isOnStop) {
                initPlayer(mCurrentTrack);
            }
            isOnStop = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @SuppressLint("NewApi")
    public void onPrepared(MediaPlayer mp) {
        // The controller made in initPlayer gets this activity as its control interface and is
        // anchored to the surface's container once the player is prepared.
        mController.setMediaPlayer(this);
        mController.setAnchorView(findViewById(R.id.videoSurfaceContainer));

        int w = nPlayer.getVideoWidth();
        int h = nPlayer.getVideoHeight();
        int orientation = getScreenOrientation();

        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait: compares the video aspect with the screen aspect. Example: 1920x1080 video
            // gives videoRatio 1.78; if that is above screenRatio, the width is mScreenW and the
            // height is mScreenW/1.78 divided by 1.5.
            float videoRatio = (float) w / h;
            float screenRatio = (float) mScreenW / mScreenH;
            if (videoRatio > screenRatio) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
            } else {
                vLP.width = mScreenH;
                vLP.height = mScreenW;
            }
        }

        // Landscape fits the video by its height-to-width ratio: with mScreenW 1080, mScreenH 1920
        // and a 1280x720 video, aspectRatio is 0.5625 and 1080 times that is 607, which is below
        // 1920, so the surface becomes 1080x607. Otherwise the height is pinned to mScreenH and
        // the width becomes mScreenH divided by the ratio.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double aspectRatio = (double) h / w;
            int newWidth;
            int newHeight;
            if (mScreenH > (int) (mScreenW * aspectRatio)) {
                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {
                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }
            vLP.width = newWidth;
            vLP.height = newHeight;
        }
        // The only place playback begins without a call from the controller, for both the first
        // track and later track changes.
        nPlayer.start();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return nPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return nPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return nPlayer.isPlaying();
    }

    @Override
    public void pause() {
        nPlayer.pause();
    }

    @Override
    public void seekTo(int position) {
        nPlayer.seekTo(position);
    }

    @Override
    public void start() {
        nPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    public void setVolume(int progress) {
        // Maps a 0-100 progress value to a 0.0-1.0 gain using double division, so 37 gives 0.37
        // rather than 0; the same gain is set on both channels.
        final float volume = (float) (progress / 100.);
        nPlayer.setVolume(volume, volume);
    }

    private void stopPlay() {
        // stop followed by reset returns the player to idle and clears its data source, so
        // initPlayer can set the next one.
        nPlayer.stop();
        nPlayer.reset();
    }

    @Override
    public void nextTrack() {
        // Moving past the last track stops playback and closes the activity; with three tracks,
        // index 2 becomes 3 and finish is called.
        mPosition++;
        if (mPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending ad show and releases the player; nPlayer cannot be used after this.
        mHandler.removeCallbacks(mShowAd);
        nPlayer.release();
        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        // Stepping back from index 0 gives -1, which stops playback and closes the activity.
        mPosition--;
        if (mPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    public void showPlaylist() {
        // Toggles the playlist strip between visible and gone.
        if(mHorListView.getVisibility() == View.VISIBLE){
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRepeat(ImageView v) {
        // The icon shows the new state, and looping is applied to the current player at once, so
        // repeat takes effect without restarting the track.
        isRepeat = !isRepeat;

        if (isRepeat) {
            v.setImageResource(R.drawable.menu_repeate_hover);
        } else {
            v.setImageResource(R.drawable.menu_nopeate);
        }

        if (nPlayer != null) {
            nPlayer.setLooping(isRepeat);
        }
    }

    @Override
    public void showMenu(Track track) {
        // Marks the track object itself, the same one held in mVideosList, before passing it to
        // the menu screen flagged as coming from the player and not a favorite.
        track.setType("xxvideo");
        startActivity(new Intent(this, CS_MenuActivity_sion.class)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", false)
                .putExtra("EXTRA_IS_FROM_PLAYER", true));
    }

    @Override
    public void rotateScreen(ImageView v) {
        // Flips between the two fixed orientations based on the current configuration, not on the
        // video's size.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void toggleScreen(ImageView v) {

    }

    @SuppressLint("NewApi")
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the sizing from onPrepared, but uses the new configuration's orientation
        // together with the screen sizes captured at creation.
        int w = nPlayer.getVideoWidth();
        int h = nPlayer.getVideoHeight();

        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float videoRatio = (float) w / h;
            float screenRatio = (float) mScreenW / mScreenH;
            if (videoRatio > screenRatio) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
            } else {
                vLP.width = mScreenH;
                vLP.height = mScreenW;
            }
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double aspectRatio = (double) h / w;
            int newWidth;
            int newHeight;
            if (mScreenH > (int) (mScreenW * aspectRatio)) {
                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {
                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }
            vLP.width = newWidth;
            vLP.height = newHeight;
        }
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void unzoom() {

    }

    @Override
    public void zoom() {

    }

    private void zoom(ViewGroup.LayoutParams vLP, int w, int h) {
        // Grows the surface only while both sides are within the screen sizes, adding the height
        // argument to the width and the width argument to the height; 600x400 with w 20 and h 10
        // becomes 610x420.
        if (vLP.width <= mScreenW && vLP.height <= mScreenH) {
            vLP.width += h;
            vLP.height += w;
        }
    }

    @Override
    public void prevStep() {
        // Jumps 10 seconds back from the current position; near the start the target can be
        // negative and is passed to seekTo unchanged.
        nPlayer.seekTo(nPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void nextStep() {
        // Jumps 10 seconds forward; the target is not limited to the duration.
        nPlayer.seekTo(nPlayer.getCurrentPosition() + 10000);
    }

}
