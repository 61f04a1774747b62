/*
 * Lists the videos of one album, loaded in the background through SqlLoader, and on a click starts
 * VideoPlayerActivity_marwella with the whole loaded list and the clicked index. The album name
 * travels in the fragment arguments set by newInstance and is read back in onCreateLoader. The
 * loaded list is kept in mVideos so the click handler sends the same order the list shows.
 */
package cs.xxvideo.player.fragment;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cs.xxvideo.player.R;
import cs.xxvideo.player.loader.SqlLoader;
import cs.xxvideo.player.model.Track;
import cs.xxvideo.player.player_video.VideoPlayerActivity_marwella;

import java.util.ArrayList;

/**
 * Lists the videos of one album ("all": every video); a click plays the list from that video.
 */
public class MediaByCategory extends ListFragment
        implements LoaderManager.LoaderCallbacks<ArrayList<Track>> {

    private static final String EXTRA_ALBUM = "EXTRA_ALBUM";

    private ArrayList<Track> mVideos = new ArrayList<>();

    public static MediaByCategory newInstance(String album) {
        MediaByCategory page = new MediaByCategory();
        Bundle args = new Bundle();
        args.putString(EXTRA_ALBUM, album);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader made by SqlLoader needs forceLoad to begin; initLoader with id 0 returns an
        // existing loader of that id if the manager already holds one.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<ArrayList<Track>> onCreateLoader(int id, Bundle args) {
        String album = getArguments().getString(EXTRA_ALBUM);
        // The localized "all" string selects no album filter: null makes SqlLoader load every
        // video.
        return SqlLoader.initVideos(getActivity().getApplicationContext(),
                getString(R.string.all).equals(album) ? null : album);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Track>> loader, ArrayList<Track> videos) {
        mVideos = videos;
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, videos));
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Track>> loader) {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(getActivity(), VideoPlayerActivity_marwella.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", mVideos)
                .putExtra("EXTRA_POSITION", position));
    }
}
