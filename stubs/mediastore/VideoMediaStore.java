// Stand-in for the device's media store (not on the Robolectric host): see README. Runs and tests
// register it under MediaStore.AUTHORITY; it answers MediaStore.Video.Media.EXTERNAL_CONTENT_URI
// from an in-memory SQLite table with the columns the app reads.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

public class VideoMediaStore extends ContentProvider {

    private static final String TABLE = "video";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY, "
                + Media.DATA + " TEXT, " + Media.TITLE + " TEXT, " + Media.BUCKET_DISPLAY_NAME
                + " TEXT, " + Media.WIDTH + " INTEGER, " + Media.HEIGHT + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Ignores uri and reads the one table for every uri.
        return mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(TABLE, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted or updated here, unlike the real media store.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
