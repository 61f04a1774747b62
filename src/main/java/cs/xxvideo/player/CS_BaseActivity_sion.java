package cs.xxvideo.player;

import android.app.Activity;
import android.os.Bundle;

import cs.xxvideo.player.fragment.MainCategories;

/**
 * Launcher activity: holds the album page in its content container.
 */
public class CS_BaseActivity_sion extends Activity {

    /**
     * When true, the player moves on to the next video when one finishes.
     */
    public static boolean isSwitchNextVideo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The restored fragment is already attached, so adding another would stack two album
        // pages.
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's own content frame, so no layout is set.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainCategories()).commit();
        }
    }
}
