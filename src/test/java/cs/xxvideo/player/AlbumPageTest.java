/*
 * Robolectric tests of the album page opened by the launcher activity, run against a fake media
 * store holding three videos in two albums. Each test starts the activity, waits with
 * Host.idleUntil for the background loader to fill the list, then checks the album spinner, the
 * video list, the position saved in preferences, the intent sent to the player or the interstitial
 * ad. Private fields of the page and of the ad are read by reflection through field.
 */
package cs.xxvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import cs.xxvideo.player.fragment.MainCategories;
import cs.xxvideo.player.model.Track;
import cs.xxvideo.player.player_video.VideoPlayerActivity_marwella;
import cs.xxvideo.player.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {

    private Activity activity;

    @Before
    public void setUp() {
        Host.mediaStore();
        // Inserted out of title order so the tests can see that lists come back sorted by title.
        Host.addVideo("/v/b2.mp4", "b2", "Holiday", 1280, 720);
        Host.addVideo("/v/a1.mp4", "a1", "Camera", 720, 1280);
        Host.addVideo("/v/b1.mp4", "b1", "Holiday", 1280, 720);
    }

    private ListView start() throws InterruptedException {
        activity = Robolectric.setupActivity(CS_BaseActivity_sion.class);
        // The list exists only after the page's view is built and gets an adapter only when the
        // loader delivers, so both are waited for.
        Host.idleUntil(() -> list() != null && list().getAdapter() != null);
        return list();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.spinner);
    }

    private static List<String> items(android.widget.Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    @Test
    public void launcherShowsAllThenEachAlbumAndEveryVideo() throws Exception {
        ListView list = start();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof MainCategories);
        List<String> albums = items(spinner().getAdapter());
        assertEquals("All", albums.get(0));
        // Only "All" is fixed in first place; the two album names after it are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Holiday")), new HashSet<>(albums.subList(1, 3)));
        assertEquals(3, albums.size());
        assertEquals(0, spinner().getSelectedItemPosition());
        // Every video, in title order from the media store query.
        assertEquals(Arrays.asList("a1", "b1", "b2"), items(list.getAdapter()));
    }

    @Test
    public void savedPositionIsReselectedAndAllWhenOutOfRange() throws Exception {
        // Position 2 is a real album among the three entries; 3 is one past the end and must fall
        // back to "All" at 0.
        MyUtils.putPrefInt(RuntimeEnvironment.getApplication(), "SPINNER_POSITION_CATEGORIES", 2);
        start();
        assertEquals(2, spinner().getSelectedItemPosition());

        MyUtils.putPrefInt(activity, "SPINNER_POSITION_CATEGORIES", 3);
        start();
        assertEquals(0, spinner().getSelectedItemPosition());
    }

    @Test
    public void pickingAnAlbumListsItsVideosAndSavesThePosition() throws Exception {
        start();
        int holiday = items(spinner().getAdapter()).indexOf("Holiday");
        spinner().setSelection(holiday);
        // A count of 2 tells the Holiday load apart from the earlier load of all three videos.
        Host.idleUntil(() -> list() != null && list().getAdapter() != null && list().getCount() == 2);
        assertEquals(Arrays.asList("b1", "b2"), items(list().getAdapter()));
        assertEquals(holiday, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("SPINNER_POSITION_CATEGORIES", -1));
    }

    @Test
    public void clickOnAVideoOpensThePlayerWithThePageAndIndex() throws Exception {
        ListView list = start();
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity_marwella.class.getName(), intent.getComponent().getClassName());
        ArrayList<Track> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        // The whole page list travels, not just the clicked video, and the index tells the player
        // where to start.
        assertEquals("[a1, b1, b2]", videos.toString());
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void interstitialShowsAfterDelayAndIsRequestedAgain() throws Exception {
        start();
        Fragment page = activity.getFragmentManager().findFragmentById(android.R.id.content);
        InterstitialAd ad = (InterstitialAd) field(page, "mInterstitialAd");
        // The page's own listener is kept and called from the wrapper, so the page still reacts to
        // the close while the test counts it.
        AdListener appListener = (AdListener) field(ad, "mAdListener");
        int[] closed = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
                appListener.onAdClosed();
            }
        });
        // Runs 3200 ms of main-looper time; the test expects the close callback to have fired once
        // in that time and the page to have requested a new ad, leaving mLoaded true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(1, closed[0]);
        assertTrue((Boolean) field(ad, "mLoaded"));

        // With the ad switch off, the same wait must leave the ad unloaded; finally restores the
        // static flag so later tests see it on.
        CS_Const.isActive_adMob = false;
        try {
            start();
            page = activity.getFragmentManager().findFragmentById(android.R.id.content);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
            assertFalse((Boolean) field(field(page, "mInterstitialAd"), "mLoaded"));
        } finally {
            CS_Const.isActive_adMob = true;
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
