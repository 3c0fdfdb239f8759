/*
 * Runs in the background to bring each playlist item's cache record in line with the playback
 * service, then asks the list to redraw when a record changed. For every item, doInBackground may
 * drop the cached flag, start a queued download or stop a stale PLAYING or STREAMING mark. It also
 * sets the service's current item to STREAMING, PLAYING or PAUSED, and its Boolean result turns
 * true once any record is written. onPostExecute runs on the UI thread and calls
 * notifyDataSetChanged only if that result is true and the task was not cancelled. The radio field
 * supplies all state and must be set before the task executes.
 */
package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class StreamCacheSyncTask extends

AsyncTask

{
	
	//выполняем операции синхронизации
	  @Override
	  protected final Object doInBackground(Object[] params)
	  {
		  boolean changed;
		  
		    // If either the playlist or the cache service is missing, the task reports no change
		    // without touching anything.
		    if ((this.radio.playlist != null) && (this.radio.audioCacheService != null))
		    {
		      boolean cacheCheckEnabled = CacheFlags.isCacheCheckEnabled();
		      boolean autoDownloadEnabled = CacheFlags.isAutoDownloadEnabled();
		      if (this.radio.audioService != null)
		      {
		        boolean playingThisPlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
		        // For a playlist the service is not playing, the current item is
		        // AudioItem.empty(), and the current-item branch is skipped anyway because
		        // playingThisPlaylist is false.
		        AudioItem currentItem = playingThisPlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
		        int count = this.radio.playlist.size();
		        changed = false;
		        // isCancelled is tested before each item, so cancelling stops the loop between
		        // items.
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
		              // The cached flag is dropped when the cache check is disabled or
		              // isCached returns false for this URL.
		              if ((cacheItem.isCached()) && ((!cacheCheckEnabled) || (!this.radio.isCached(url))))
		              {
		                this.radio.audioCacheService.setItemFlag(url, false);
		                changed = true;
		              }
		              CacheState state = cacheItem.getState();
		              // Queued remote, downloadable items start downloading when auto download is on.
		              // This alone does not set changed.
		              if ((autoDownloadEnabled) && (state == CacheState.QUEUED))
		              {
		                if ((audioItem.isDownloadable()) && (!audioItem.getMediaSource().isLocal())) {
		                  this.radio.audioCacheService.download(audioItem.getUri(), false, false);
		                }
		              }
		              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!playingThisPlaylist) || (!isCurrent)))
		              {
		                // Records reach here only when still marked PLAYING or STREAMING and not
		                // the current item of the playlist the service is playing; they become
		                // STOPPED.
		                this.radio.audioCacheService.setItemStatus(url, CacheState.STOPPED);
		                changed = true;
		              }
		            }
		            // Applies even when the item has no cache record. Example: the service is
		            // paused on item 4 of this list, so item 4 becomes PAUSED. Had it been
		            // streaming, item 4 would become STREAMING, while any other item marked
		            // PLAYING is stopped above.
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
		        // Without a playback service only the cached flags are checked, so no download
		        // starts and no play state changes.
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
	  
	  Radio34147 radio;
	  
	}
