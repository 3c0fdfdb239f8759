package com.mivorio.dev245803.app275736;

/**
 * A live stream's SHOUTcast statistics, read by RemoteInfoTask. empty() is the one result for
 * statistics that could not be read; callers compare it by identity.
 */
public final class StreamInfo {

    private static final StreamInfo EMPTY = new StreamInfo("", 0, 0, 0, 0, 0, 0, "");

    private final String url;
    private final int currentListeners;
    private final int streamStatus;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /** The arguments follow the order of the values in /7.html. */
    StreamInfo(String url, int currentListeners, int streamStatus, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.url = url;
        this.currentListeners = currentListeners;
        this.streamStatus = streamStatus;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    public static StreamInfo empty() {
        return EMPTY;
    }

    /** The stream URL the statistics were read for. */
    public String getUrl() {
        return url;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getStreamStatus() {
        return streamStatus;
    }

    public boolean isOnline() {
        return streamStatus != 0;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getSongTitle() {
        return songTitle;
    }
}
