package cs.xxvideo.player.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner entries of a page; PageType tells which page the entries list.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType {
        FOLDERS
    }

    public SpinnerAdapter(Context context, String[] items, PageType pageType) {
        // Each entry shows in the platform's plain one-line spinner item layout.
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
