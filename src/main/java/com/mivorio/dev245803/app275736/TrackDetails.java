package com.mivorio.dev245803.app275736;

/**
 * A track's tags as MediaMetadataRetriever reads them (null where a tag is missing). empty() is
 * the one result for tags that could not be read; callers compare it by identity.
 */
public final class TrackDetails {

    private static final TrackDetails EMPTY = new TrackDetailsBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;
    final String streamUrl;

    TrackDetails(TrackDetailsBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        duration = builder.duration;
        genre = builder.genre;
        streamUrl = builder.streamUrl;
    }

    public static TrackDetails empty() {
        return EMPTY;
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

    /** The URL the tags were read from. */
    public String getStreamUrl() {
        return streamUrl;
    }
}
