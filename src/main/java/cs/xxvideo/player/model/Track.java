/*
 * Holds one video's title, file path, a "width_height" id and an optional type, and carries them
 * between activities as a Parcelable. writeToParcel and CREATOR must keep the same field order,
 * name, path, id, type, since the parcel is read back by position.
 */
package cs.xxvideo.player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file of the media store: its title, its path and, as album id, its "width_height".
 */
public class Track implements Parcelable {

    private final String mName;
    private final String mPath;
    private final String mAlbumId;
    /**
     * Not final and not set by the constructor, so it stays null unless setType is called; it
     * still travels through the parcel.
     */
    private String mType;

    public Track(String name, String path, String albumId) {
        mName = name;
        mPath = path;
        mAlbumId = albumId;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * The name, as list adapters show it.
     */
    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mAlbumId);
        dest.writeString(mType);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the three reads match the first three
            // writes.
            Track track = new Track(in.readString(), in.readString(), in.readString());
            track.setType(in.readString());
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
