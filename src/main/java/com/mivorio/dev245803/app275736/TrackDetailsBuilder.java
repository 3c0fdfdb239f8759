/*
 * Fluent setters each store one tag and return the builder, so calls chain; a repeated setter
 * keeps the last value. build hands the builder to TrackDetails, which copies every field, so
 * later setter calls never change an already built object. Unset tags stay null, and with none set
 * build gives the all-null details used as TrackDetails.EMPTY.
 */
package com.mivorio.dev245803.app275736;

/**
 * <p>
 *     Build TrackDetails.
 * </p>
 */
public final class TrackDetailsBuilder {

    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;
    String streamUrl;

    public final TrackDetailsBuilder title(String value) {
        title = value;
        return this;
    }

    public final TrackDetailsBuilder artist(String value) {
        artist = value;
        return this;
    }

    public final TrackDetailsBuilder album(String value) {
        album = value;
        return this;
    }

    public final TrackDetailsBuilder year(String value) {
        year = value;
        return this;
    }

    public final TrackDetailsBuilder duration(String value) {
        duration = value;
        return this;
    }

    public final TrackDetailsBuilder genre(String value) {
        genre = value;
        return this;
    }

    public final TrackDetailsBuilder streamUrl(String value) {
        streamUrl = value;
        return this;
    }

    public final TrackDetails build() {
        return new TrackDetails(this);
    }
}
