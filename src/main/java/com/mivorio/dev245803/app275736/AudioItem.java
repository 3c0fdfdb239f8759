package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist entry; immutable, changed by rebuilding it through AudioItemBuilder. id is the
 * source entry (the file given by the track arrays) and stays when a stream's uri is replaced by
 * its resolved URL, so items are matched by id.
 */
public final class AudioItem implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    final String title;
    final String uri;
    final String id;
    final AudioSourceType type;
    final String artist;
    final String album;
    final String artUrl;
    final int position;
    final String description;
    final TrackType trackType;
    final String year;

    AudioItem(AudioItemBuilder builder, byte ignored) {
        title = builder.title;
        uri = builder.uri;
        id = builder.id;
        type = builder.type;
        artist = builder.artist;
        album = builder.album;
        artUrl = builder.artUrl;
        position = builder.position;
        description = builder.description;
        trackType = builder.trackType;
        year = builder.year;
    }

    /** Reads the fields in writeToParcel's order. */
    AudioItem(Parcel parcel, byte ignored) {
        title = parcel.readString();
        uri = parcel.readString();
        id = parcel.readString();
        type = AudioSourceType.valueOf(parcel.readString());
        artist = parcel.readString();
        album = parcel.readString();
        artUrl = parcel.readString();
        position = parcel.readInt();
        description = parcel.readString();
        trackType = TrackType.valueOf(parcel.readString());
        year = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(uri);
        parcel.writeString(id);
        parcel.writeString(type.name());
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeString(artUrl);
        parcel.writeInt(position);
        parcel.writeString(description);
        parcel.writeString(trackType.name());
        parcel.writeString(year);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** An item that matches no other, for comparisons when no item is current. */
    static AudioItem empty() {
        return EMPTY;
    }

    static boolean isSame(AudioItem a, AudioItem b) {
        return a == b || (a != null && a.isSameAs(b));
    }

    boolean isSameAs(AudioItem other) {
        return other != null && other != EMPTY && this != EMPTY && id.equals(other.id);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getUri() {
        return uri;
    }

    /** The entry the item was made from, e.g. a stream's .pls URL before it was resolved. */
    public String getSourceUrl() {
        return id;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public AudioSourceType getMediaSource() {
        return type;
    }

    public boolean isAsset() {
        return type == AudioSourceType.ASSET;
    }

    /** A recording at a URI can be downloaded to the cache; live streams and assets cannot. */
    public boolean isDownloadable() {
        return trackType == TrackType.FILE && !type.isLocal();
    }

    /** Only a URI that means something outside this app is worth sharing. */
    public boolean hasShareableUri() {
        return !type.isLocal() && uri.length() > 0;
    }
}
