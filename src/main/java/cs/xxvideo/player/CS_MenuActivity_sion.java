package cs.xxvideo.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cs.xxvideo.player.model.Track;

import java.io.File;

/**
 * Track menu: shows the track's name and shares its video file.
 */
public class CS_MenuActivity_sion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_menu);
        // The Track is rebuilt from the extra through Track.CREATOR, so every field it wrote to
        // the parcel comes back.
        final Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
        ((TextView) findViewById(R.id.name)).setText(track.getName());
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND).setType("video/*")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(track.getPath())));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
