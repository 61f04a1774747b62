/*
 * Builds background loaders that query the external video table of the media store and turn the
 * rows into album names or Track objects. Both factories share query, which asks for COLUMNS
 * sorted by title, so the column indexes 0 to 4 used in the loaders mean title, path, album, width
 * and height.
 */
package cs.xxvideo.player.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import cs.xxvideo.player.model.Track;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Loads from the device's video media store off the main thread; loading starts on forceLoad().
 */
public abstract class SqlLoader<D> extends AsyncTaskLoader<D> {

    /**
     * The order here fixes the indexes read by cursor.getString and getInt below.
     */
    private static final String[] COLUMNS = {Media.TITLE, Media.DATA, Media.BUCKET_DISPLAY_NAME,
            Media.WIDTH, Media.HEIGHT};

    /**
     * Private, so the only instances are the anonymous subclasses made by the factories below.
     */
    private SqlLoader(Context context) {
        super(context);
    }

    /**
     * Delivers the names of the video albums, or null when the media store gives no cursor.
     */
    public static Loader<HashSet<String>> initVideosAlbums(Context context) {
        return new SqlLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                Cursor cursor = query(getContext(), null, null);
                if (cursor == null) {
                    return null;
                }
                HashSet<String> albums = new HashSet<>();
                while (cursor.moveToNext()) {
                    String album = cursor.getString(2);
                    // Videos with no album name are skipped; the set drops duplicates, so three
                    // videos in two albums give two names.
                    if (album != null) {
                        albums.add(album);
                    }
                }
                cursor.close();
                return albums;
            }
        };
    }

    /**
     * Delivers the videos of one album, or every video when album is null.
     */
    public static Loader<ArrayList<Track>> initVideos(Context context, final String album) {
        return new SqlLoader<ArrayList<Track>>(context) {
            @Override
            public ArrayList<Track> loadInBackground() {
                // The album goes in as a selection argument rather than into the SQL text, so the
                // name is matched by equality as given.
                Cursor cursor = album == null ? query(getContext(), null, null)
                        : query(getContext(), Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album});
                ArrayList<Track> tracks = new ArrayList<>();
                // Unlike the album loader, a missing cursor gives an empty list, not null.
                if (cursor == null) {
                    return tracks;
                }
                while (cursor.moveToNext()) {
                    // The third Track field is width and height joined by an underscore, e.g. 1280
                    // by 720 gives "1280_720".
                    tracks.add(new Track(cursor.getString(0), cursor.getString(1),
                            cursor.getInt(3) + "_" + cursor.getInt(4)));
                }
                cursor.close();
                return tracks;
            }
        };
    }

    private static Cursor query(Context context, String selection, String[] selectionArgs) {
        return context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, COLUMNS, selection,
                selectionArgs, Media.TITLE);
    }
}
