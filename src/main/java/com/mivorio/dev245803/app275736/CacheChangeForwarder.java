/*
 * Forwards a cache state change to the service's broadcast first, then to the service's listener
 * if one is set.
 */
package com.mivorio.dev245803.app275736;

final class CacheChangeForwarder implements AudioCacheListener {
    
    final AudioCacheService service;

    CacheChangeForwarder(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(String url, CacheState state) {
        // The broadcast happens even when no listener is registered.
        service.broadcastStatusChange(url, state);
        if (service.listener != null) {
            service.listener.onStateChanged(url, state);
        }
    }
}
