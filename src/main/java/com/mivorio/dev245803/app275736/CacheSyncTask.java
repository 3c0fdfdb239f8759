/*
 * Brings the cache service's record for each playlist item in line with what the playback service
 * is doing, off the UI thread, and redraws the list afterwards if anything changed. doInBackground
 * clears stale cached flags, starts queued downloads and resets items that are no longer current
 * to STOPPED. It marks the current item STREAMING, PLAYING or PAUSED and returns a Boolean that
 * tells whether any record was written. onPostExecute notifies the list adapter only for a true
 * result from a task that was not cancelled. All state is reached through the radio field, which
 * has to be assigned before the task executes.
 */
package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends

AsyncTask

{
  
  //выполняем операции синхронизации
  @Override
  protected final Object doInBackground(Object[] params)
  {
	  boolean changed;
	  
	    // Without a playlist or a cache service nothing is inspected and the result is false.
	    if ((this.radio.playlist != null) && (this.radio.audioCacheService != null))
	    {
	      boolean cacheCheckEnabled = CacheFlags.isCacheCheckEnabled();
	      boolean autoDownloadEnabled = CacheFlags.isAutoDownloadEnabled();
	      if (this.radio.audioService != null)
	      {
	        boolean playingThisPlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
	        // If the service holds another playlist, currentItem is AudioItem.empty(), and because
	        // playingThisPlaylist is false the current-item branch below never runs.
	        AudioItem currentItem = playingThisPlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
	        int count = this.radio.playlist.size();
	        changed = false;
	        // Cancellation is checked before each item, so a cancel ends the walk early and
	        // changed reflects only the items already handled.
	        for (int i = 0; (i < count) && (!isCancelled()); i++)
	        {
	          AudioItem audioItem = this.radio.playlist.getItem(i);
	          if (audioItem != null)
	          {
	            String url = audioItem.getUri();
	            boolean isCurrent = audioItem.isSameAs(currentItem);
	            if (this.radio.audioCacheService.containsItem(url))
	            {
	              CacheItem cacheItem = this.radio.audioCacheService.getItem(url);
	              // The cached flag is cleared when the cache check is off or isCached returns
	              // false for the URL.
	              if ((cacheItem.isCached()) && ((!cacheCheckEnabled) || (!this.radio.isCached(url))))
	              {
	                this.radio.audioCacheService.setItemFlag(url, false);
	                changed = true;
	              }
	              CacheState state = cacheItem.getState();
	              // A queued item only starts downloading when auto download is on and the item is
	              // downloadable and not local. Starting a download does not mark the list
	              // changed.
	              if ((autoDownloadEnabled) && (state == CacheState.QUEUED))
	              {
	                if ((audioItem.isDownloadable()) && (!audioItem.getMediaSource().isLocal())) {
	                  this.radio.audioCacheService.download(audioItem.getUri(), false, false);
	                }
	              }
	              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!playingThisPlaylist) || (!isCurrent)))
	              {
	                // Only records still marked PLAYING or STREAMING reach here, and only when
	                // they are not the service's current item from this same playlist; they are
	                // reset to STOPPED.
	                this.radio.audioCacheService.setItemStatus(url, CacheState.STOPPED);
	                changed = true;
	              }
	            }
	            // This runs even for items without a cache record. Example: the service is
	            // streaming item 2 of this list, so item 2 becomes STREAMING, and an item 5 still
	            // marked PLAYING was already set to STOPPED above. If the service is neither
	            // playing nor paused, no status is written.
	            if ((playingThisPlaylist) && (isCurrent))
	            {
	              if (this.radio.audioService.isPlaying())
	              {
	                if (this.radio.audioService.isStreaming())
	                {
	                  this.radio.audioCacheService.setItemStatus(url, CacheState.STREAMING);
	                  changed = true;
	                }
	                else
	                {
	                  this.radio.audioCacheService.setItemStatus(url, CacheState.PLAYING);
	                  changed = true;
	                }
	              }
	              else if (this.radio.audioService.isPaused())
	              {
	                this.radio.audioCacheService.setItemStatus(url, CacheState.PAUSED);
	                changed = true;
	              }
	            }
	          }
	        }
	      }
	      else
	      {
	        // With no playback service only stale cached flags are cleared, and play states and
	        // downloads are left alone.
	        int count = this.radio.playlist.size();
	        changed = false;
	        for (int i = 0; (i < count) && (!isCancelled()); i++)
	        {
	          AudioItem audioItem = this.radio.playlist.getItem(i);
	          if (audioItem != null)
	          {
	            String url = audioItem.getUri();
	            if ((this.radio.audioCacheService.containsItem(url)) && (this.radio.audioCacheService.getItem(url).isCached()) && ((!cacheCheckEnabled) || (!this.radio.isCached(url))))
	            {
	              this.radio.audioCacheService.setItemFlag(url, false);
	              changed = true;
	            }
	          }
	        }
	      }
	    }
	    else
	    {
	      if (this.radio.playlist != null) {
	        AudioCacheService cacheService = this.radio.audioCacheService;
	      }
	      changed = false;
	    }
	
	return new Boolean(changed);
  }
  
  
  @Override
	  protected final void onCancelled() {}
  
  
  // по завершению операции обновим список
  @Override
  protected final void onPostExecute(Object result)
  {
	  Boolean listChanged = (Boolean)result;
	    if ((isCancelled()) || (!listChanged.booleanValue())) {
	      return;
	    }
    BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
  
  Radio34146 radio;
  
}
