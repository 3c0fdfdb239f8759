/*
 * Mutable builder for AudioItem; callers set its package-private fields directly, and build hands
 * the builder to the AudioItem constructor.
 */
package com.mivorio.dev245803.app275736;

/**
 * <p>
 *     Build AudioItem.
 * </p>
 */
public final class AudioItemBuilder {

    String title;
    String uri;
    String id;
    AudioSourceType type;
    String artist;
    String album;
    String artUrl;
    int position;
    String description;
    TrackType trackType;
    String year;

    /**
     * Defaults avoid nulls: empty strings, URI type, STREAM track type and position 0.
     */
    public AudioItemBuilder() {
        title = "";
        uri = "";
        id = "";
        type = AudioSourceType.URI;
        artist = "";
        album = "";
        artUrl = "";
        position = 0;
        description = "";
        trackType = TrackType.STREAM;
        year = "";
    }

    /**
     * Copy constructor used to change a few fields of an existing item; field references are
     * copied as they are, nulls included.
     */
    public AudioItemBuilder(AudioItem item) {
        title = item.title;
        uri = item.uri;
        id = item.id;
        type = item.type;
        artist = item.artist;
        album = item.album;
        artUrl = item.artUrl;
        position = item.position;
        description = item.description;
        trackType = item.trackType;
        year = item.year;
    }

    public final AudioItem build() {
        // Each call makes a new AudioItem from the current field values, so one builder can
        // produce several items.
        return new AudioItem(this, (byte) 0);
    }
}
