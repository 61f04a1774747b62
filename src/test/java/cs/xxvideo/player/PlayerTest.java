/*
 * Robolectric tests of the video player activity, started with the same EXTRA_VIDEOS and
 * EXTRA_POSITION intent the album page sends. The fake media player gets a 60-second duration for
 * each playable file, and a create listener keeps the latest MediaPlayer so tests can check its
 * data source, position and looping. Tests cover the playing order, completion, bad files,
 * returning after stop, the playlist strip, the track menu, the back key and the control bar.
 */
package cs.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cs.xxvideo.player.model.Track;
import cs.xxvideo.player.player_video.VideoControllerView;
import cs.xxvideo.player.player_video.VideoPlayerActivity_marwella;
import cs.xxvideo.player.views.HorizontalListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in setUp with three playable tracks named a, b and c.
     */
    private final ArrayList<Track> tracks = new ArrayList<>();
    private ActivityController<VideoPlayerActivity_marwella> screen;
    private VideoPlayerActivity_marwella player;
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() throws Exception {
        // Each new MediaPlayer replaces the stored one, so mediaPlayer refers to the most recently
        // created player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer = created);
        for (String name : new String[]{"a", "b", "c"}) {
            tracks.add(new Track(name, video(name, true), "1920_1080"));
        }
    }

    private String video(String name, boolean playable) throws Exception {
        String path = folder.newFile(name + ".mp4").getPath();
        // Unplayable files exist on disk but get no media info, so the fake player cannot play
        // them.
        if (playable) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return path;
    }

    /**
     * Starts the player with the intent that the album page sends, then creates its surface.
     */
    private void start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity_marwella.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", position);
        screen = Robolectric.buildActivity(VideoPlayerActivity_marwella.class, intent).setup();
        player = screen.get();
        // Robolectric does not create the surface itself, so the holder callbacks are called by
        // hand.
        createSurface();
    }

    private void createSurface() {
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // idle(0) runs tasks already due on the main looper without moving the clock forward.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(String name) {
        idle(0);
        assertEquals(DataSource.toDataSource(new File(folder.getRoot(), name + ".mp4").getPath()),
                shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
    }

    private HorizontalListView strip() {
        return player.findViewById(R.id.hlv);
    }

    private VideoControllerView touch() {
        long now = SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewGroup container = player.findViewById(R.id.videoSurfaceContainer);
        // The bar adds itself as the last child of the surface container, so it is read from
        // there.
        return (VideoControllerView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void chosenVideoPlaysFirstAndTheStripListsTheRotatedOrder() {
        start(1);
        assertPlaying("b");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < strip().getCount(); i++) {
            names.append(strip().getItemAtPosition(i));
        }
        // Starting at index 1 of a, b, c, the strip lists the tracks rotated to b, c, a.
        assertEquals("bca", names.toString());
    }

    @Test
    public void completionPlaysTheNextAndPastTheLastThePlayerCloses() {
        start(1);
        // Each 60000 ms idle runs one track to its end: b, then c, then a wraps around; after the
        // third completion the activity finishes.
        idle(60000);
        assertPlaying("c");
        idle(60000);
        assertPlaying("a");
        assertFalse(player.isFinishing());
        idle(60000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void missingFileClosesAndUnplayableFileNamesTheTrack() throws Exception {
        // A path in the temporary folder that was never created, with an empty id.
        tracks.set(0, new Track("gone", new File(folder.getRoot(), "gone.mp4").getPath(), ""));
        start(0);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        screen.destroy();
        // After destroy the media player must be released, which puts the fake in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

        tracks.set(0, new Track("bad", video("bad", false), ""));
        start(0);
        // The toast names the failing track on a second line.
        assertEquals("Cannot play this video\nbad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningAfterStopKeepsPlayingOnTheNewSurface() {
        start(0);
        screen.pause().stop();
        // Playback is expected to continue through the stop, so 5000 ms later the position reads
        // 5000.
        idle(5000);
        screen.restart().start().resume();
        createSurface();
        assertPlaying("a");
        assertEquals(5000, mediaPlayer.getCurrentPosition());
    }

    @Test
    public void stripClickPlaysThatTrackAndHidesTheStrip() {
        start(0);
        player.showPlaylist();
        assertEquals(View.VISIBLE, strip().getVisibility());
        // Clicks index 2, the third track, c.
        strip().performItemClick(null, 2, 2);
        assertPlaying("c");
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void stripLongClickOpensTheTrackMenuWhichSharesTheFile() {
        start(0);
        // The long click is fired through the listener directly; index 1 is track b.
        strip().getOnItemLongClickListener().onItemLongClick(strip(), null, 1, 1);
        Intent menuIntent = shadowOf(player).getNextStartedActivity();
        assertEquals(CS_MenuActivity_sion.class.getName(), menuIntent.getComponent().getClassName());
        CS_MenuActivity_sion menu = Robolectric.buildActivity(CS_MenuActivity_sion.class, menuIntent).setup().get();
        assertEquals("b", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        menu.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(new File(tracks.get(1).getPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backHidesControllerAndStripBeforeLeaving() {
        start(0);
        player.showPlaylist();
        VideoControllerView controller = touch();
        assertTrue(controller.isShowing());
        // The first back closes both the bar and the strip; a back with only the strip open hides
        // it; only a back with nothing open finishes.
        player.onBackPressed();
        assertFalse(controller.isShowing());
        assertEquals(View.GONE, strip().getVisibility());
        player.showPlaylist();
        player.onBackPressed();
        assertEquals(View.GONE, strip().getVisibility());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void controllerShowsOnTouchAndItsControlsDriveThePlayer() {
        start(0);
        VideoControllerView controller = touch();
        assertTrue(controller.isShowing());
        controller.findViewById(R.id.pause).performClick();
        assertFalse(mediaPlayer.isPlaying());
        controller.findViewById(R.id.pause).performClick();
        assertTrue(mediaPlayer.isPlaying());
        int position = mediaPlayer.getCurrentPosition();
        controller.findViewById(R.id.ffwd).performClick();
        idle(0);
        // The forward button steps 10000 ms ahead.
        assertEquals(position + 10000, mediaPlayer.getCurrentPosition());
        ImageView repeat = controller.findViewById(R.id.repeat);
        repeat.performClick();
        assertTrue(mediaPlayer.isLooping());
        // The repeat icon switches to its highlighted drawable when looping is on.
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        // 3000 ms without interaction is SHOW_TIMEOUT, so the bar hides.
        idle(3000);
        assertFalse(controller.isShowing());
        controller = touch();
        // Next hides the bar and moves from a to b.
        controller.findViewById(R.id.next).performClick();
        assertPlaying("b");
    }
}
