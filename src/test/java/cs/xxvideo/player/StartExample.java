/*
 * Walks the folder named by the videos system property, registers each matching video file with
 * Host, launches the activity, waits for its list to get an adapter, then prints the spinner
 * entries and list items as text.
 */
package cs.xxvideo.player;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * The README's start command: the app from its launcher, on the video files of -Dvideos=FOLDER.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.mediaStore();
        // The try-with-resources closes the walk stream, and if the videos property is unset,
        // Paths.get throws NullPointerException.
        try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("videos")))) {
            Iterator<Path> it = files.iterator();
            while (it.hasNext()) {
                Path file = it.next();
                // The extension match ignores case, so clip.MP4 matches but clip.mp4.txt does not.
                if (file.toString().matches("(?i).*\\.(mp4|mkv|3gp|webm|avi|mov)")) {
                    // Passes the full path, the file name and the parent folder name, then two
                    // zeros.
                    Host.addVideo(file.toString(), file.getFileName().toString(),
                            file.getParent().getFileName().toString(), 0, 0);
                }
            }
        }
        Activity activity = Robolectric.setupActivity(CS_BaseActivity_sion.class);
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The list and its adapter may not exist right after setup.
        Host.idleUntil(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null);
        ListView list = activity.findViewById(android.R.id.list);
        StringBuilder screen = new StringBuilder("Albums:");
        for (int i = 0; i < spinner.getCount(); i++) {
            // With entries [A, B] and B selected, this prints "   A" then " * B".
            screen.append(i == spinner.getSelectedItemPosition() ? "\n * " : "\n   ")
                    .append(spinner.getItemAtPosition(i));
        }
        screen.append("\nVideos:");
        for (int i = 0; i < list.getCount(); i++) {
            screen.append("\n   ").append(list.getItemAtPosition(i));
        }
        System.out.println(screen);
    }
}
