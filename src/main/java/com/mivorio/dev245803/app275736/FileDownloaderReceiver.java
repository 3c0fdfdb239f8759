/*
 * Turns the downloader service's result broadcasts into item updates on the AudioCacheService's
 * map and into the service's own broadcasts. Each branch ignores an empty url and any url the
 * current map does not hold. DOWNLOADING and DOWNLOADED change the item's status and are
 * re-broadcast with their paths, and DOWNLOADED also sets the item's file flag. CANCELLED only
 * changes the status, and ERROR sets the status and sends an error broadcast. The map is read
 * through service.cache directly, which works because onDestroy unregisters this receiver before
 * nulling it.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class FileDownloaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;
    public FileDownloaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if("com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADING".equals(action))
        {
            String from_uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if(TextUtils.isEmpty(from_uri))
                return;
            
            // A url missing from the map, for example after a loaded map replaced the one the
            // download was queued in, changes nothing and sends no broadcast.
            if(!service.cache.containsItem(from_uri))
                return;

            String to_path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
            service.cache.setItemStatus(from_uri, CacheState.DOWNLOADING);
            service.broadcastDownloading(from_uri, to_path);
        }
        
        if("com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADED".equals(action))
        {
            String from_uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if(TextUtils.isEmpty(from_uri))
                return;
            
            if(!service.cache.containsItem(from_uri))
                return;
            
            String to_path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
            
            //mark item as having a file
            service.cache.setItemFlag(from_uri, true);
            
            service.cache.setItemStatus(from_uri, CacheState.DOWNLOADED);

            // The autoplay flag from the download request comes back with the result and is passed
            // on unchanged.
            boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
            service.broadcastDownloaded(from_uri, to_path, autoplay);
        }
        else if("com.mivorio.dev245803.app275736.FileDownloader.broadcast.CANCELLED".equals(action))
        {
            String from_uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if(TextUtils.isEmpty(from_uri))
                return;
            
            if(!service.cache.containsItem(from_uri))
                return;
            
            service.cache.setItemStatus(from_uri, CacheState.CANCELLED);
            
        }
        else if("com.mivorio.dev245803.app275736.FileDownloader.broadcast.ERROR".equals(action))
        {
            String from_uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if(TextUtils.isEmpty(from_uri))
                return;
            
            if(!service.cache.containsItem(from_uri))
                return;
            
            service.cache.setItemStatus(from_uri, CacheState.ERROR);
            
            // With a message, the error broadcast carries the url and the message; without one,
            // the generic error broadcast is sent, whose EXTRA_FILE is empty.
            String message = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
            if(!TextUtils.isEmpty(message))
                service.broadcastErrorMessage(from_uri, message);
            else
                service.broadcastError();
        }
    }
}
