package com.mivorio.dev245803.app275736;

public interface TrackDetailsListener {

    /**
     * Called with the track's tags, or TrackDetails.empty() when they could not be read.
     */
    void onTrackDetails(TrackDetails details);
}
