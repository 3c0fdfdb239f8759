package com.mivorio.dev245803.app275736;

final class DeleteCallback implements FileDeleteListener {

    final AudioCacheService service;
    final String fileName;
    final String path;

    DeleteCallback(AudioCacheService cacheService, String key, String filePath) {
        service = cacheService;
        fileName = key;
        path = filePath;
    }

    @Override
    public void onFileDeleted(boolean wasDeleted) {
        // On success the entry is marked not cached and READY before the deletion is broadcast.
        // On failure, only an error is broadcast.
        if (wasDeleted) {
            service.cache.setItemFlag(fileName, false);
            service.cache.setItemStatus(fileName, CacheState.READY);
            service.broadcastDeleted(fileName, path);
        } else {
            service.broadcastErrorMessage(fileName, "Unable to delete file: '" + path + "'");
        }
    }
}
