package com.mivorio.dev245803.app275736;

public interface AudioCacheStore {

    /**
     * Every entry is keyed by the audio URL string.
     */
    CacheItem getItem(String url);
    String getDirectory();
    void addListener(AudioCacheListener listener);
    void setProgress(String url, int progress);
    void setProgress(String url, int progress, CacheState state);
    void setState(String url, CacheState state);
    void setPath(String url, String path);
    void setLoading(String url, boolean loading);
    boolean exists(String url);
    boolean isLoading(String url);
    CacheState getState(String url);
    String getPath(String url);
    String getTempPath(String url);
    String getLocalPath(String url);

}
