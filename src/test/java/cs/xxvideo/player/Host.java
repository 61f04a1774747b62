/*
 * Test helpers that register a fake media store provider under the MediaStore authority, insert
 * video rows into it, and pump the main looper while background loaders finish.
 */
package cs.xxvideo.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;

import mediastore.VideoMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: the device's media store and the main looper.
 */
public class Host {

    public static void mediaStore() {
        Robolectric.setupContentProvider(VideoMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void addVideo(String path, String title, String album, int width, int height) {
        ContentValues row = new ContentValues();
        row.put(Media.DATA, path);
        row.put(Media.TITLE, title);
        row.put(Media.BUCKET_DISPLAY_NAME, album);
        row.put(Media.WIDTH, width);
        row.put(Media.HEIGHT, height);
        // Inserted through the app's content resolver, so SqlLoader's query on the same URI sees
        // these rows.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Runs the main looper until done holds; loaders deliver from a background thread.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep give the loader thread roughly five
        // seconds before the helper fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
