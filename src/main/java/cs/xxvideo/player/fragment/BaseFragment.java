package cs.xxvideo.player.fragment;

import android.app.Fragment;

import cs.xxvideo.player.R;

/**
 * A page whose layout holds a sub-page container (R.id.sub_page).
 */
public class BaseFragment extends Fragment {

    /**
     * Puts the given page in the sub-page container, replacing the one there.
     */
    protected void changeSubPage(Fragment page) {
        // The child manager ties the sub-page to this page's lifecycle rather than the activity's.
        getChildFragmentManager().beginTransaction().replace(R.id.sub_page, page).commit();
    }
}
