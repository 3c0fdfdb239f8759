package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ordered AudioItems with a current track, play order and repeat mode. Built by PlaylistBuilder,
 * saved by PlaylistSerializer, and parcelled in intents and saved state.
 */
public final class Playlist implements Parcelable {

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel parcel) {
            Playlist playlist = new Playlist(parcel.readString(), parcel.readString());
            playlist.title = parcel.readString();
            playlist.description = parcel.readString();
            playlist.createMode = PlaylistCreateMode.valueOf(parcel.readString());
            playlist.playlistMode = PlaylistMode.valueOf(parcel.readString());
            playlist.repeatMode = RepeatMode.valueOf(parcel.readString());
            playlist.currentTrack = parcel.readInt();
            playlist.playbackState = PlaybackState.valueOf(parcel.readString());
            parcel.readTypedList(playlist.items, AudioItem.CREATOR);
            return playlist;
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    private static final Random RANDOM = new Random();

    final String id;
    final String activityClassName;
    String title = "";
    String description = "";
    PlaylistCreateMode createMode = PlaylistCreateMode.AUTOMATIC;
    PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    int currentTrack = -1;
    PlaybackState playbackState = PlaybackState.Stopped;
    final List<AudioItem> items = new ArrayList<AudioItem>();

    Playlist(String id, String activityClassName) {
        this.id = id;
        this.activityClassName = activityClassName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(activityClassName);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(createMode.name());
        parcel.writeString(playlistMode.name());
        parcel.writeString(repeatMode.name());
        parcel.writeInt(currentTrack);
        parcel.writeString(playbackState.name());
        parcel.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A playlist goes through the playlist manager (saved JSON, refresh) when any of its tracks
     * is not a bundled asset: live streams and recordings at a URI can change, assets cannot.
     */
    static boolean isExpandable(Context context, int typesArrayId, int filesArrayId) {
        Resources resources = context.getResources();
        String[] types = resources.getStringArray(typesArrayId);
        String[] files = resources.getStringArray(filesArrayId);
        for (int i = 0; i < files.length; i++) {
            if (TrackType.fromName(i < types.length ? types[i] : "") != TrackType.ASSET) {
                return true;
            }
        }
        return false;
    }

    static boolean isDebugEnabled() {
        return BuildConfig.DEBUG;
    }

    public String getId() {
        return id;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public PlaylistCreateMode getCreateMode() {
        return createMode;
    }

    public PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    public void setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    /** The asset folder of the playlist: its id up to the last '/', e.g. "Radio34146". */
    public String getFolder() {
        int slash = id.lastIndexOf('/');
        return slash < 0 ? "" : id.substring(0, slash);
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /** Null when the index is not valid. */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameAs(item)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /** -1 when no track is current. */
    public int getCurrentTrackIndex() {
        return currentTrack;
    }

    public void setCurrentTrack(int index) {
        currentTrack = index;
    }

    public boolean isCurrentTrack(int index) {
        return index != -1 && index == currentTrack;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentTrack);
    }

    /**
     * Moves to the next track and returns its index, or -1 when playback should stop (the current
     * track then stays). A completed track repeats under ONE_TRACK; otherwise SHUFFLE picks any
     * other track at random, and SEQUENTIAL takes the following one, wrapping to the first after
     * the last unless the last track completed with repeat OFF. A manual skip always moves on.
     */
    public int next(AdvanceReason reason) {
        if (items.isEmpty()) {
            return -1;
        }
        boolean completed = reason == AdvanceReason.TRACK_COMPLETED;
        if (completed && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentTrack)) {
            return currentTrack;
        }
        int index;
        if (playlistMode == PlaylistMode.SHUFFLE && items.size() > 1) {
            if (isValidIndex(currentTrack)) {
                index = RANDOM.nextInt(items.size() - 1);
                if (index >= currentTrack) {
                    index++;
                }
            } else {
                index = RANDOM.nextInt(items.size());
            }
        } else {
            index = currentTrack + 1;
            if (index >= items.size()) {
                if (completed && repeatMode == RepeatMode.OFF) {
                    return -1;
                }
                index = 0;
            }
        }
        currentTrack = index;
        return index;
    }

    /** Moves to the track before the current one, wrapping from the first to the last. */
    public int previous() {
        if (items.isEmpty()) {
            return -1;
        }
        currentTrack = currentTrack <= 0 ? items.size() - 1 : currentTrack - 1;
        return currentTrack;
    }

    /** The same playlist (same id), though perhaps another copy of it. */
    public boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /** The very same object. */
    public boolean isIdenticalTo(Playlist other) {
        return this == other;
    }
}
