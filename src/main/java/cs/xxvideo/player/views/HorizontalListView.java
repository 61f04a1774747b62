package cs.xxvideo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * One scrolling row of its adapter's items; reports clicks and long clicks as an AdapterView.
 */
public class HorizontalListView extends Gallery {

    /**
     * The two-argument constructor lets the layout inflater build this view from XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
