package com.mivorio.dev245803.app275736;

final class DeleteCallback implements FileDeleteListener {

    final AudioCacheService service;
    final String url;
    final String path;

    DeleteCallback(AudioCacheService cacheService, String key, String filePath) {
        service = cacheService;
        url = key;
        path = filePath;
    }

    @Override
    public void onFileDeleted(boolean wasDeleted) {
        // On success the entry is marked not cached and READY before the deletion is broadcast.
        // On failure, only an error is broadcast.
        if (wasDeleted) {
            service.cache.setItemFlag(url, false);
            service.cache.setItemStatus(url, CacheState.READY);
            service.broadcastDeleted(url, path);
        } else {
            service.broadcastErrorMessage(url, "Unable to delete file: '" + path + "'");
        }
    }
}
