package com.mivorio.dev245803.app275736;

public interface StreamInfoListener {

    /**
     * Called with the stream's statistics, or StreamInfo.empty() when they could not be read.
     */
    void onStreamInfo(StreamInfo info);
}
