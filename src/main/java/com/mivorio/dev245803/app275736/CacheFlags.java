package com.mivorio.dev245803.app275736;

import android.os.Environment;

//Switches the cache and its sync tasks read
final class CacheFlags {

    private CacheFlags() {
    }

    //the cached audio files live on external storage
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //when false, every sync clears the cached flag of every item
    static boolean isCacheCheckEnabled() {
        return true;
    }

    //when true, a sync requests QUEUED items again
    static boolean isAutoDownloadEnabled() {
        return true;
    }
}
