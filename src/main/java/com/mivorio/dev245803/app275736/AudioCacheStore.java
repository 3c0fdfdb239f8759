package com.mivorio.dev245803.app275736;

/**
 * Contract for a URL-keyed audio cache: per-entry status, progress, final and temporary file
 * paths, cached flag and path allocation, plus one listener for state changes.
 */
public interface AudioCacheStore {

    CacheItem getItem(String url);
    String getCacheDirectory();
    void setListener(AudioCacheListener listener);
    void setItemProgress(String url, int progress);
    void setItemProgress(String url, int progress, CacheState state);
    void setItemStatus(String url, CacheState state);
    void setItemPath(String url, String path);
    void setItemFlag(String url, boolean cached);
    boolean containsItem(String url);
    boolean hasCachedFile(String url);
    CacheState getItemStatus(String url);
    String getItemPath(String url);
    String getTempPath(String url);
    String allocatePath(String url);

}
