/*
 * Collects playlist settings and track rows, then build() copies the settings into a new Playlist
 * and turns each row into an AudioItem. A volatile state moving from PENDING to RUNNING to
 * FINISHED lets cancel() on another thread stop the build. The check and the move to RUNNING at
 * the start of build() run under the same lock as cancel(), so a cancel made before that start
 * makes build() return null without building anything.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist, fluently, from its settings and the four parallel track arrays (file, title,
 * description, track type). build() may run on a worker thread while cancel() is called from the
 * main thread; it checks for cancellation between tracks.
 */
public final class PlaylistBuilder {

    /**
     * Volatile so that the loop in build() sees a cancel() made on another thread.
     */
    private volatile TaskState state = TaskState.PENDING;
    private String id;
    private String activityClassName;
    private String title = "";
    private String description = "";
    private PlaylistCreateMode createMode = PlaylistCreateMode.AUTOMATIC;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * -1 means no current track, the same as Playlist's default.
     */
    private int currentTrack = -1;
    /**
     * Each entry holds file, title, description and type, in that order; build() reads them by
     * these indexes.
     */
    private final List<String[]> tracks = new ArrayList<String[]>();

    public PlaylistBuilder(Context context) {
        // The id starts empty and the activity class name is the given context's class, so an
        // activity can pass itself.
        this("", context.getClass().getName());
    }

    public PlaylistBuilder(String id, String activityClassName) {
        this.id = id;
        this.activityClassName = activityClassName;
    }

    public PlaylistBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public PlaylistBuilder setActivityName(String activityClassName) {
        this.activityClassName = activityClassName;
        return this;
    }

    public PlaylistBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlaylistBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public PlaylistBuilder setCreateMode(PlaylistCreateMode createMode) {
        this.createMode = createMode;
        return this;
    }

    public PlaylistBuilder setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public PlaylistBuilder setCurrentTrack(int index) {
        this.currentTrack = index;
        return this;
    }

    /** Reads the tracks from four parallel string-array resources. */
    public PlaylistBuilder setTracks(Context context, int filesId, int titlesId, int descriptionsId, int typesId) {
        Resources resources = context.getResources();
        return addTracks(resources.getStringArray(filesId), resources.getStringArray(titlesId),
                resources.getStringArray(descriptionsId), resources.getStringArray(typesId));
    }

    /** One track per file; a title, description or type missing from a shorter array is "". */
    public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        // The files array sets the count: with 3 files and 2 titles, the third track gets the
        // title "". Extra entries in the other arrays are ignored.
        for (int i = 0; i < files.length; i++) {
            tracks.add(new String[] {files[i], entry(titles, i), entry(descriptions, i), entry(types, i)});
        }
        return this;
    }

    private static String entry(String[] values, int i) {
        return i < values.length ? values[i] : "";
    }

    /** Null when cancelled. */
    public Playlist build() {
        // Doing the check and the set under the lock that cancel() also takes means a cancel
        // cannot land between them.
        synchronized (this) {
            if (state == TaskState.CANCELLED) {
                return null;
            }
            state = TaskState.RUNNING;
        }
        Playlist playlist = new Playlist(id, activityClassName);
        playlist.title = title;
        playlist.description = description;
        playlist.createMode = createMode;
        playlist.playlistMode = playlistMode;
        playlist.repeatMode = repeatMode;
        // Copied as given; it is not checked against the number of tracks.
        playlist.currentTrack = currentTrack;
        for (String[] track : tracks) {
            // Read without the lock; a cancel that arrives mid-loop takes effect before the next
            // track.
            if (state == TaskState.CANCELLED) {
                return null;
            }
            AudioItemBuilder item = new AudioItemBuilder();
            // The file name serves as both the item's id and its uri.
            item.id = track[0];
            item.uri = track[0];
            item.title = track[1];
            item.description = track[2];
            item.trackType = TrackType.fromName(track[3]);
            // Only ASSET tracks play from bundled assets; every other track type is read as a URI.
            item.type = item.trackType == TrackType.ASSET ? AudioSourceType.ASSET : AudioSourceType.URI;
            playlist.items.add(item.build());
        }
        // Reached only when no cancel was seen at any track check.
        state = TaskState.FINISHED;
        return playlist;
    }

    public String getId() {
        return id;
    }

    /**
     * Synchronized with the start of build(), so a cancel before that start makes build() return
     * null at once.
     */
    public synchronized void cancel() {
        state = TaskState.CANCELLED;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
