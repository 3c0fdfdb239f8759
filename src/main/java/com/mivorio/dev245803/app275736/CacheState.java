package com.mivorio.dev245803.app275736;

//State of a cache entry; its name() is what STATUS_CHANGE broadcasts and the parcel carry
public enum CacheState {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
