/*
 * Applies the loader service's result broadcasts to the AudioCacheService it was built with, and
 * acts only on results for the file named in loadingFileName. A LOADED result swaps in the
 * parcelled map as the service's cache, records its file as the current one, attaches a listener
 * and re-broadcasts the result. CANCELLED and ERROR results are only re-broadcast. Every accepted
 * result ends by clearing the service's loading state, so a later loadCache for any file can
 * start.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;
    public AudioCacheLoaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.LOADED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;
            
            // Results for any other file are dropped: loadCache overwrites loadingFileName when a
            // newer load starts, so a late result from the earlier load cannot replace the map.
            if(!fileName.equals(service.loadingFileName))
                return;
            
            service.cacheFileName = fileName;
            service.cache = (AudioCacheMap) intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
                        
            // A pending switch to this same file is settled by this load, so the saver receiver
            // will not load it again.
            if(fileName.equals(service.pendingFileName))
                service.pendingFileName = "";
 
            service.cache.setListener(new CacheReceiverForwarder(this));
            
            service.broadcastLoaded(fileName); //notify that file has been loaded
            
            service.loading = false;
            service.loadingFileName = "";
        }
        else if("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.CANCELLED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;

            if(!fileName.equals(service.loadingFileName))
                return;
            
            //notify that loading was cancelled
            service.broadcastCancelled(fileName);
            service.loading = false;
            service.loadingFileName = "";
        }
        else if("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.ERROR".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;

            if(!fileName.equals(service.loadingFileName))
                return;
            //notify that loading failed
            service.broadcastError();
            service.loading = false;
            service.loadingFileName = "";
        }
        
    }
}
