package com.mivorio.dev245803.app275736;

final class DeleteCallback implements DeleteListener {

    final AudioCacheService service;
    final String fileName;
    final String path;

    DeleteCallback(AudioCacheService cacheService, String key, String filePath) {
        service = cacheService;
        fileName = key;
        path = filePath;
    }

    @Override
    public void onDeleted(boolean wasDeleted) {
        // On success the entry is marked not loading and READY before the deletion is broadcast.
        // On failure, only an error is broadcast.
        if (wasDeleted) {
            service.cache.setLoading(fileName, false);
            service.cache.setState(fileName, CacheState.READY);
            service.broadcastDeleted(fileName, path);
        } else {
            service.broadcastErrorMessage(fileName, "Unable to delete file: '" + path + "'");
        }
    }
}
