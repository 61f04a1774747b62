/*
 * Lists video album names in a spinner and, on each choice, swaps in a MediaByCategory sub-page
 * for that name. onCreateView starts a loader, and its non-null result reaches onLoadFinished,
 * which stores it and builds the spinner with a leading R.string.all label. Each choice is saved
 * to preferences so that the next build of the spinner restores it. A runnable posted at creation
 * shows an interstitial after 3.2 seconds, and onDestroyView cancels it if it is still pending.
 */
package cs.xxvideo.player.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cs.xxvideo.player.CS_Const;
import cs.xxvideo.player.R;
import cs.xxvideo.player.adapter.SpinnerAdapter;
import cs.xxvideo.player.loader.SqlLoader;
import cs.xxvideo.player.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class MainCategories extends BaseFragment {

    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
    /**
     * Fixed id taken from the string's hash; it is registered on the activity's LoaderManager, so
     * it must not collide with any other loader id of that activity.
     */
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();

    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    private HashSet<String> listAlbums = new HashSet<>();
    private InterstitialAd mInterstitialAd;
    private Handler mHandler;

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> albums) {
            // A null result changes nothing, and the spinner stays without an adapter.
            if (albums != null) {
                listAlbums = albums;
                initSpinner(albums);
            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            // Passing the application context keeps the loader from holding a reference to the
            // activity.
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }
    };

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cs_fragment_videos_and_categories, container,
                false);
        mSpinner = rootView.findViewById(R.id.spinner);
        // forceLoad starts a load at once, even when initLoader returns an existing loader;
        // onCreateLoader never reads the bundle passed as args.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState,
                loaderCallback).forceLoad();

        mHandler = new Handler();
        // The runnable uses mInterstitialAd, which is assigned below; this works because the
        // runnable runs on this thread only after onCreateView returns.
        mHandler.postDelayed(mShowAd, 3200);

        mInterstitialAd = new InterstitialAd(getActivity());
        if(CS_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Requests a new ad once the shown one is closed.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mShowAd);
        super.onDestroyView();
    }

    /**
     * Index 0 is the R.string.all label and the album names follow in HashSet iteration order,
     * which is not fixed, so a saved index may point to a different name after the set changes.
     */
    private void initSpinner(HashSet<String> albums) {
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.all));
        Iterator<String> it = albums.iterator();
        while (it.hasNext()){
                data.add(it.next());
        }
        mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[0]),
                SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.cs_simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                changeSubPage(MediaByCategory.newInstance(item));
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        // A saved index beyond the list falls back to 0; for example, a saved 5 with three albums
        // gives a count of 4, so entry 0 is selected.
        if (selectionPos < mAdapter.getCount()) {
            mSpinner.setSelection(selectionPos);
        } else {
            mSpinner.setSelection(0);
        }
    }

}
