/*
 * Applies the saver service's result broadcasts to its AudioCacheService, and acts only on results
 * for the file in savingFileName. Each of SAVED, CANCELLED and ERROR is re-broadcast and the
 * saving state is cleared. Then any file that selectCacheFile left in pendingFileName is loaded. A
 * switch between cache files therefore goes ahead whether the save of the old file succeeded, was
 * cancelled or failed.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
    
    final AudioCacheService service;
    public AudioCacheSaverReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.SAVED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;
            
            // A save request for a different file replaces savingFileName, so a result from the
            // earlier save is ignored here.
            if(!fileName.equals(service.savingFileName))
                return;
            
            service.broadcastSaved(fileName); //notify that file was saved
            
            // Cleared before the pending load starts, so the service shows no save in progress
            // once that load begins.
            service.saving = false;
            service.savingFileName = "";
            
            //load the pending file if any
            if(service.pendingFileName != null && service.pendingFileName.length() > 0)
            {
                service.loadCache(service.pendingFileName);
                // loadCache clears pendingFileName itself only when it starts a load; resetting it
                // here also drops the pending name when loadCache returned early, such as for a
                // null cache or a file that is already loading.
                service.pendingFileName = "";
            }
        }
        else if("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.CANCELLED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;

            if(!fileName.equals(service.savingFileName))
                return;

            //notify that saving was cancelled
            service.broadcastCancelled(fileName);
            service.saving = false;
            service.savingFileName = "";
            
            if(service.pendingFileName != null && service.pendingFileName.length() > 0)
            {
                service.loadCache(service.pendingFileName);
                service.pendingFileName = "";
            }
        }
        else if("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.ERROR".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fileName == null)
                return;

            if(!fileName.equals(service.savingFileName))
                return;

            //notify that saving failed
            service.broadcastError();
            service.saving = false;
            service.savingFileName = "";
            
            if(service.pendingFileName != null && service.pendingFileName.length() > 0)
            {
                service.loadCache(service.pendingFileName);
                service.pendingFileName = "";
            }
        }
    }
}
