/*
 * Adapts a list of tracks to rows of the cs_item_track layout, each a TextView showing the track
 * name, and paints the row at the stored position blue to mark the playing track.
 */
package cs.xxvideo.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cs.xxvideo.player.R;
import cs.xxvideo.player.model.Track;

import java.util.ArrayList;

/**
 * One item per track showing its name (Track.toString); the item at mPosition is marked as the one playing.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {

    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
        super(context, R.layout.cs_item_track, tracks);
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Rows are recycled, so every row not marked is reset to transparent; mPosition starts at
        // 0, which marks the first row.
        view.setBackgroundColor(position == mPosition ? Color.rgb(0x20, 0x70, 0xC0) : Color.TRANSPARENT);
        return view;
    }
}
