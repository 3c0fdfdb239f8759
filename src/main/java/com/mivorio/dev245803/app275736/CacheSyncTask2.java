/*
 * Reconciles the cache service's per-item records with the activity's playlist on a background
 * thread, then refreshes the list if anything changed. doInBackground walks each playlist item,
 * clearing cached flags and correcting playback states. When a player service is bound, it also
 * marks the service's current item as streaming, playing or paused. Every write sets result to
 * true, and onPostExecute uses that to call notifyDataSetChanged on the list adapter unless the
 * task was cancelled. All state is read from and written to shared Radio34149 fields.
 */
package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask<Object, Object, Object> {
	/**
	 * No constructor assigns this, and doInBackground dereferences it at once, so it must be set
	 * before execute.
	 */
	Radio34149 radio;
	
	@Override
    protected final Object doInBackground(final Object[] params) {
        boolean result;
        if (this.radio.playlist != null && this.radio.audioCacheService != null) {
            // Both flags are read once, so the whole pass uses one consistent setting.
            final boolean removeStale = CacheFlags.isCacheCheckEnabled();
            final boolean autoDownload = CacheFlags.isAutoDownloadEnabled();
            if (this.radio.audioService != null) {
                // The service's current item is only used when the service plays this same
                // playlist; otherwise AudioItem.empty() is what each item is compared against.
                final boolean samePlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
                final AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
                final int count = this.radio.playlist.size();
                result = false;
                // Checking isCancelled on every iteration lets a cancelled task stop between items
                // instead of finishing the whole playlist.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    final AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUri();
                        final boolean isCurrent = item.isSameAs(currentItem);
                        if (this.radio.audioCacheService.containsItem(url)) {
                            final CacheItem cacheItem = this.radio.audioCacheService.getItem(url);
                            // With removeStale off, every cached entry loses its cached flag. With
                            // it on, an item whose cached file exists keeps it.
                            if (cacheItem.isCached() && !(removeStale && this.radio.isTrackCached(url))) {
                                this.radio.audioCacheService.setItemFlag(url, false);
                                result = true;
                            }
                            final CacheState state = cacheItem.getState();
                            // Queued items are downloaded only when auto-download is on, the item
                            // is downloadable and its source is not local. The playing/streaming
                            // check below runs only when this condition is false.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getMediaSource().isLocal()) {
                                    this.radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // An item still marked playing or streaming that is not the
                                // service's current item in the same playlist is reset to STOPPED.
                                this.radio.audioCacheService.setItemStatus(url, CacheState.STOPPED);
                                result = true;
                            }
                        }
                        // This runs whether or not the item had a cache entry. The current item's
                        // status follows the player: streaming or playing while playing, paused
                        // when paused, and untouched otherwise.
                        if (samePlaylist && isCurrent) {
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setItemStatus(url, CacheState.STREAMING);
                                    result = true;
                                }
                                else {
                                    this.radio.audioCacheService.setItemStatus(url, CacheState.PLAYING);
                                    result = true;
                                }
                            }
                            else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setItemStatus(url, CacheState.PAUSED);
                                result = true;
                            }
                        }
                    }
                }
            }
            else {
                // Without a player service, only the cached flags are reconciled, using the same
                // rule as above; playback states are left as they are.
                final int count = this.radio.playlist.size();
                result = false;
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    final AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        final String url = item.getUri();
                        if (this.radio.audioCacheService.containsItem(url)
                                && this.radio.audioCacheService.getItem(url).isCached()
                                && !(removeStale && this.radio.isTrackCached(url))) {
                            this.radio.audioCacheService.setItemFlag(url, false);
                            result = true;
                        }
                    }
                }
            }
        }
        else {
            if (this.radio.playlist != null) {
                AudioCacheService service = this.radio.audioCacheService;
            }
            // With no playlist or no cache service there is nothing to compare, so the list is
            // reported as unchanged.
            result = false;
        }
        // Every path assigns result, so the value is always a Boolean, which onPostExecute
        // unboxes.
        return Boolean.valueOf(result);
    }
	
    @Override
    protected final void onCancelled() {        
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean)result;
        // A cancelled task skips the refresh even if it already changed entries.
        if (!this.isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
