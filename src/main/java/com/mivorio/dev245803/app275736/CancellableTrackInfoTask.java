package com.mivorio.dev245803.app275736;

//Minimal interface for task cancellation
public interface CancellableTrackInfoTask extends TrackInfoTask {
}
