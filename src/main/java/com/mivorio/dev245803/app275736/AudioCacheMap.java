/*
 * Stores one immutable CacheItem per audio URL and changes it by copying the item through
 * CacheItemBuilder and putting the copy back. Only the entries are parcelled, as a count followed
 * by URL and item pairs; the listener is not. allocatePath picks a file name in the external cache
 * directory that no file and no entry already uses.
 */
package com.mivorio.dev245803.app275736;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries keyed by audio URL. Setters add a missing entry; lookups of an unknown URL
 * give the empty item, NONE, "" or false. Status changes go to the listener, which is not
 * parcelled. Synchronized, since the sync tasks read it off the main thread.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {

    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
    /**
     * A shared instance with no entries.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    private AudioCacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Reads the count, then each URL and item, in the order writeToParcel wrote them. The listener
     * starts out null.
     */
    AudioCacheMap(Parcel parcel, byte unused) {
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            String url = parcel.readString();
            items.put(url, new CacheItem(parcel, (byte) 0));
        }
    }

    @Override
    public synchronized void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            parcel.writeString(entry.getKey());
            entry.getValue().writeToParcel(parcel, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized CacheItem getItem(String url) {
        CacheItem item = items.get(url);
        // An unknown URL gets the empty item, and nothing is stored for it.
        return item == null ? CacheItem.empty() : item;
    }

    @Override
    public String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.mivorio.dev245803.app275736/cache").getPath();
    }

    @Override
    public synchronized void setListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setItemProgress(String url, int progress) {
        // Rebuilding from getItem means the first setter call on an unknown URL creates its entry.
        CacheItemBuilder builder = new CacheItemBuilder(getItem(url));
        builder.progress = progress;
        items.put(url, builder.build());
    }

    @Override
    public synchronized void setItemProgress(String url, int progress, CacheState state) {
        setItemProgress(url, progress);
        setItemStatus(url, state);
    }

    @Override
    public synchronized void setItemStatus(String url, CacheState state) {
        CacheItem item = getItem(url);
        CacheItemBuilder builder = new CacheItemBuilder(item);
        builder.state = state;
        items.put(url, builder.build());
        // The old item's state is compared, so setting the same state again sends no event.
        if (listener != null && item.state != state)
            listener.onStateChanged(url, state);
    }

    @Override
    public synchronized void setItemPath(String url, String path) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(url));
        builder.path = path;
        items.put(url, builder.build());
    }

    @Override
    public synchronized void setItemFlag(String url, boolean cached) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(url));
        builder.cached = cached;
        items.put(url, builder.build());
    }

    @Override
    public synchronized boolean containsItem(String url) {
        return items.containsKey(url);
    }

    @Override
    public synchronized boolean hasCachedFile(String url) {
        return getItem(url).cached;
    }

    @Override
    public synchronized CacheState getItemStatus(String url) {
        return getItem(url).state;
    }

    @Override
    public synchronized String getItemPath(String url) {
        return getItem(url).path;
    }

    @Override
    public synchronized String getTempPath(String url) {
        String path = getItemPath(url);
        // No path gives "", not ".tmp". For example, "/c/a.mp3" gives "/c/a.mp3.tmp".
        return path.length() == 0 ? "" : path + ".tmp";
    }

    //a path in the cache directory that neither a file nor another entry holds yet
    @Override
    public synchronized String allocatePath(String url) {
        String name = URLUtil.guessFileName(url, null, null);
        File file = new File(getCacheDirectory(), name);
        // Adds a counter prefix until the name is free. For example, if "a.mp3" is taken, the next
        // tries are "1_a.mp3" and then "2_a.mp3".
        for (int i = 1; file.exists() || isPathTaken(file.getPath()); i++)
            file = new File(getCacheDirectory(), i + "_" + name);
        return file.getPath();
    }

    /**
     * A linear scan of every entry, run under allocatePath's lock.
     */
    private boolean isPathTaken(String path) {
        for (CacheItem item : items.values()) {
            if (item.path.equals(path))
                return true;
        }
        return false;
    }
}
