/*
 * Callback that receives the new CacheState of a cache entry, keyed by its URL.
 */
package com.mivorio.dev245803.app275736;

public interface AudioCacheListener {

    void onStateChanged(String url, CacheState state);
}
