/*
 * Owns the in-memory audio cache map and coordinates the separate downloader, loader and saver
 * services around it. Start requests reach onStartCommand, which dispatches to download,
 * deleteCachedFile, saveCacheFile or loadCache; each marks items or records the file being
 * processed, then starts the worker service with an intent. Results come back as broadcasts to the
 * three receivers registered in onCreate, which update this service's package-visible fields and
 * call its broadcast methods to re-announce the results under this service's own action names. The
 * AudioCacheStore methods forward to the map until onDestroy saves the current file and drops it.
 */
package com.mivorio.dev245803.app275736;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Background service that owns the audio cache map, starts the downloader, loader and saver
 * services, and turns their result broadcasts into AudioCache broadcasts. It also implements
 * AudioCacheStore by delegating to the map.
 */
public class AudioCacheService extends Service implements AudioCacheStore {


    private final Handler handler = new Handler();


    //cache data
    AudioCacheStore cache;
    /**
     * Stored by setListener and kept here; it is not passed on to the map, whose listener onCreate
     * and the loader receiver set separately.
     */
    AudioCacheListener listener;
    /**
     * Set when a save or load request starts and cleared by the matching receiver or by onDestroy;
     * duplicate detection itself compares the file names below.
     */
    boolean saving, loading;
    /**
     * Name of the file whose contents the map holds, set only when the loader receiver accepts a
     * LOADED result. While it is empty, selectCacheFile loads directly without saving first, and
     * onDestroy's save returns at its empty-name check.
     */
    String cacheFileName = "";
    /**
     * File to load once the running save ends; selectCacheFile writes it, and it is consumed by
     * the saver receiver or cleared once a load of that file starts.
     */
    String pendingFileName = "";
    /**
     * Names of the file currently being loaded or saved, empty when nothing is in progress and
     * null until onCreate sets them. Receivers match incoming result names against them.
     */
    String loadingFileName, savingFileName;
    
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private FileDownloaderReceiver downloaderReceiver;

    /**
     * The map is built here and again in onCreate, which replaces it if it is null or
     * AudioCacheMap.EMPTY.
     */
    public AudioCacheService()
    {
        super();
        cache = new AudioCacheMap();
    }

    @Override
    public void onCreate() 
    {
        if(cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();
        
        // The initial map gets a CacheChangeForwarder as its listener; a map swapped in by a
        // LOADED result gets a CacheReceiverForwarder instead.
        cache.setListener(new CacheChangeForwarder(this));

        //register receiver for download results
        if(downloaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev245803.app275736.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app275736.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver(this);
            if(downloaderReceiver != null)
                registerAppReceiver(downloaderReceiver, filter);
        }
        
        //register receiver for loading results
        if(loaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if(loaderReceiver != null)
            {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFileName = "";
            }
        }

        //register receiver for saving results
        if(saverReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            saverReceiver = new AudioCacheSaverReceiver(this);
            if(saverReceiver != null)
            {
                registerAppReceiver(saverReceiver, filter);
                saving = false;
                savingFileName = "";
            }
        }
        
    }

    //result broadcasts come from this app's own services only
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        // Android 13 added the RECEIVER_NOT_EXPORTED flag, which keeps other apps from delivering
        // these actions; older versions take no flag and use the two-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    /**
     * START_NOT_STICKY means the system does not restart the service after killing it unless new
     * start requests arrive. The intent and its action must be non-null, and an unknown action is
     * ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        String act = intent.getAction();
        if(act.equals(AudioCacheService.ACTION_START))
        {
            //nothing to do
        }
        else if(act.equals(AudioCacheService.ACTION_SAVE_CACHE))
        {   //save cached items
            String fn = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            // A missing or empty name falls back to CACHE_FILENAME, so a bare ACTION_SAVE_CACHE
            // writes to that default file; loading below uses the same rule.
            if(fn == null || fn.length() == 0)
                fn = AudioCacheService.CACHE_FILENAME;
            saveCacheFile(fn);
        }
        else if(act.equals(AudioCacheService.ACTION_LOAD_CACHE))
        {   //load cached items, replace current map contents
            String fn = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if(fn == null || fn.length() == 0)
                fn = AudioCacheService.CACHE_FILENAME;
            loadCache(fn);
        }
        else if(act.equals(AudioCacheService.ACTION_SET_ITEM))
        {
            //nothing to do
        }
        else if(act.equals(AudioCacheService.ACTION_DOWNLOAD))
        {   //check local cache for item
            String url = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            // overwrite only decides whether download skips its already-cached check; autoplay is
            // passed on to the result broadcasts.
            boolean overwrite = intent.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false);
            boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
            
            download(url, overwrite, autoplay);
        }
        else if(act.equals(AudioCacheService.ACTION_DELETE))
        {   //delete item from cache
            String url = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            deleteCachedFile(url);
        }
        return START_NOT_STICKY;
    }


    //hands the cache to the saver service, unless that file is already being saved
    private void saveCacheFile(String fileName)
    {
        if(fileName == null || fileName.length() <= 0)
            return;
        if(cache == null) //nothing to save anyway
            return;
        
        // A second request for the file already being saved is dropped. A request for a different
        // file replaces savingFileName, and the saver receiver then ignores results from the
        // earlier save.
        if(!fileName.equals(savingFileName))
        {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            // The cast relies on cache being an AudioCacheMap, which is what the constructor,
            // onCreate and the loader receiver assign; the map travels to the saver as a
            // parcelable extra.
            intent.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, (AudioCacheMap)cache);
            intent.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);

            // State is recorded before startService so that the SAVED, CANCELLED or ERROR result
            // can be matched to this name.
            saving = true;
            savingFileName = fileName;
            startService(intent);
        }
    }

    //asks the loader service to load the cache, unless that file is already being loaded
    final void loadCache(String fileName)
    {
        if(fileName == null || fileName.length() <= 0)
            return;
        if(cache == null)
            return;

        // Same duplicate rule as saving: a repeat request for the file already loading is dropped,
        // while a different file takes over loadingFileName and the earlier load's result is then
        // ignored.
        if(!fileName.equals(loadingFileName))
        {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);

            loading = true;
            loadingFileName = fileName;
            startService(intent);

            // Starting this load satisfies a pending switch to the same file.
            if(fileName.equals(pendingFileName))
                pendingFileName = "";
        }
    }

    //switches to another cache file; the current one is saved first
    //and the new one is loaded once saving completes
    public final void selectCacheFile(String fileName)
    {
        if(fileName == null || fileName.length() <= 0)
            return;
        if(cacheFileName == null || cacheFileName.length() == 0)
        {   //no cache file currently selected
            loadCache(fileName);
        }
        else if(!fileName.equals(cacheFileName))
        {   //save, then load when save completes
            pendingFileName = fileName;
            // If a.dat is already being saved, saveCacheFile drops this request, but the pending
            // name is still picked up when that save ends.
            saveCacheFile(cacheFileName);
        }
        else //same cache file
            pendingFileName = "";
    }

    public final void cancelDownload(String url)
    {
        if(cache == null || url == null || url.length() <= 0)
            return;
        
        // Only items in DOWNLOADING state get a cancel request sent to FileDownloader; QUEUED
        // items and every other state are left unchanged.
        CacheState status = cache.getItemStatus(url);
        if(status == CacheState.QUEUED)
        {
            //queued items are not cancelled here
        }
        else if(status == CacheState.DOWNLOADING)
        {
            Intent intent = new Intent(FileDownloader.ACTION_CANCEL, null, this, FileDownloader.class);
            intent.putExtra(AudioCacheService.EXTRA_FROM_URI, url);
            startService(intent);
        }
    }

    /**
     * Returns true once the item has a cached file, even though removal runs in a FileDeleteTask
     * and completes later through DeleteCallback; false means nothing was attempted. An item whose
     * stored path is empty also yields true, with no change made.
     */
    public final boolean deleteCachedFile(String url)
    {
        if(cache == null || url == null || url.length() <= 0)
            return false;
        if(!CacheFlags.isStorageAvailable())
            return false;

        //has item?..
        if(!cache.hasCachedFile(url))
            return false;
        
        String toPath = cache.getItemPath(url);
        if(toPath != null && toPath.length() > 0)
        {
            File file = new File(toPath);
            if(file.exists())
            {
                // DeleteCallback is built with the url and path so that the later result can be
                // tied to this item.
                new FileDeleteTask(new DeleteCallback(this, url, toPath)).execute(toPath);
            }
            else
            {   //file was not found on the stored path
                // A stale entry is reset in place: the file flag is cleared and the item goes back
                // to READY, with no DELETED broadcast.
                cache.setItemFlag(url, false);
                cache.setItemStatus(url, CacheState.READY);
            }
        }

        return true;
    }

    /**
     * Returns false for a null map or an empty url, and also when storage is unavailable and a
     * download would be needed; returns true when the file was already cached or a download was
     * started.
     */
    public final boolean download(String url, boolean overwrite, boolean autoplay)
    {
        if(cache == null || url == null || url.length() <= 0)
            return false;
        
        //check that we already have item?
        if(!overwrite && cache.hasCachedFile(url))
        {
            String toPath = cache.getItemPath(url);
            File file = new File(toPath);
            if(file.exists())
            {
                //notify that we already have this file
                cache.setItemStatus(url, CacheState.READY);
                Intent broadcast = new Intent();
                broadcast.setAction(AudioCacheService.BROADCAST_ALREADY_IN_CACHE);
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra(AudioCacheService.EXTRA_FROM_URI, url);
                broadcast.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
                broadcast.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);

                sendBroadcast(broadcast);
                return true;
            }
        }
        
        // This check comes after the cached-file shortcut, so an existing file is still reported
        // when storage is unavailable.
        if(!CacheFlags.isStorageAvailable())
            return false;
        
        //set file status, path...
        cache.setItemStatus(url, CacheState.QUEUED);
        File parent = new File(cache.getCacheDirectory());
        // mkdirs creates the cache directory and any missing parents, and leaves an existing
        // directory as it is.
        parent.mkdirs();
        String toPath = cache.allocatePath(url);
        cache.setItemPath(url, toPath);

        Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, url);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, cache.getItemPath(url));
        intent.putExtra("com.mivorio.dev245803.app275736.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra(EXTRA_AUTOPLAY, autoplay);
        // The downloader always receives false here; the caller's overwrite only decides whether
        // the cache shortcut above is skipped.
        intent.putExtra(AudioCacheService.EXTRA_OVERWRITE, false);

        ArrayList<String> unacceptables = new ArrayList<String>();
        unacceptables.add("text/html");

        intent.putStringArrayListExtra("com.mivorio.dev245803.app275736.extra.UNACCEPTABLE_MIME_TYPES", unacceptables);

        startService(intent);
        
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    @Override
    public void onDestroy() 
    {
        // Receivers are unregistered before the map is nulled, because FileDownloaderReceiver
        // reads service.cache without a null check.
        if(downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if(saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }
        if(loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }

        // The final save runs before cache is nulled, because saveCacheFile returns early on a
        // null map, and the reset of savingFileName above keeps its duplicate check from blocking
        // it. Its result arrives after the saver receiver is gone, so no SAVED broadcast is
        // re-sent for it.
        saveCacheFile(cacheFileName);
        
        if(cache != null)
            cache.setListener(null);
        
        // After this, every AudioCacheStore method returns its fallback: "", NONE, CacheItem.empty()
        // or false.
        cache = null;
    }

    /**
     * Default file used when a save or load request carries no file name.
     */
    private static final String CACHE_FILENAME = "com.mivorio.dev245803.app275736_cache.dat";
    
    public static final String ACTION_START = "com.mivorio.dev245803.app275736.AudioCache.action.START";
    public static final String ACTION_DOWNLOAD = "com.mivorio.dev245803.app275736.AudioCache.action.DOWNLOAD";
    public static final String ACTION_DELETE = "com.mivorio.dev245803.app275736.AudioCache.action.DELETE";
    public static final String ACTION_SET_ITEM = "com.mivorio.dev245803.app275736.AudioCache.action.SET_ITEM";
    public static final String ACTION_SAVE_CACHE = "com.mivorio.dev245803.app275736.AudioCache.action.SAVE_CACHE";
    public static final String ACTION_LOAD_CACHE = "com.mivorio.dev245803.app275736.AudioCache.action.LOAD_CACHE";

    /**
     * Actions of the broadcasts this service sends; each of them carries CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_ERROR = "com.mivorio.dev245803.app275736.AudioCache.broadcast.ERROR";
    public static final String BROADCAST_DOWNLOADED = "com.mivorio.dev245803.app275736.AudioCache.broadcast.DOWNLOADED";
    public static final String BROADCAST_DOWNLOADING = "com.mivorio.dev245803.app275736.AudioCache.broadcast.DOWNLOADING";
    public static final String BROADCAST_CANCELLED = "com.mivorio.dev245803.app275736.AudioCache.broadcast.CANCELLED";
    public static final String BROADCAST_SAVED = "com.mivorio.dev245803.app275736.AudioCache.broadcast.SAVED";
    public static final String BROADCAST_LOADED = "com.mivorio.dev245803.app275736.AudioCache.broadcast.LOADED";
    public static final String BROADCAST_DELETED = "com.mivorio.dev245803.app275736.AudioCache.broadcast.DELETED";
    public static final String BROADCAST_STATUS_CHANGE = "com.mivorio.dev245803.app275736.AudioCache.broadcast.STATUS_CHANGE";
    public static final String BROADCAST_ALREADY_IN_CACHE = "com.mivorio.dev245803.app275736.AudioCache.broadcast.ALREADY_IN_CACHE";

    /**
     * Extra keys shared by start intents, worker-service intents and outgoing broadcasts.
     */
    public static final String EXTRA_FROM_URI = "com.mivorio.dev245803.app275736.extra.FROM_URI";
    public static final String EXTRA_TO_PATH = "com.mivorio.dev245803.app275736.extra.TO_PATH";
    public static final String EXTRA_STATUS = "com.mivorio.dev245803.app275736.extra.STATUS";
    public static final String EXTRA_FILE = "com.mivorio.dev245803.app275736.extra.FILE";
    public static final String EXTRA_FILENAME = "com.mivorio.dev245803.app275736.extra.FILENAME";
    public static final String EXTRA_OVERWRITE = "com.mivorio.dev245803.app275736.extra.OVERWRITE";
    public static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev245803.app275736.extra.ERROR_MESSAGE";
    public static final String EXTRA_AUTOPLAY = "com.mivorio.dev245803.app275736.extra.AUTOPLAY";
    public static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev245803.app275736.extra.AUDIO_CACHE";

    //broadcasts
    final void broadcastStatusChange(String url, CacheState status)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_STATUS_CHANGE);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum name, so receivers get a String under EXTRA_STATUS and
        // the url under EXTRA_FILE.
        broadcast.putExtra(AudioCacheService.EXTRA_STATUS, status.name());
        broadcast.putExtra(AudioCacheService.EXTRA_FILE, url);
        sendBroadcast(broadcast);
    }

    final void broadcastSaved(String fileName)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
        sendBroadcast(broadcast);
    }

    final void broadcastLoaded(String fileName)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_LOADED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
        sendBroadcast(broadcast);
    }

    final void broadcastCancelled(String fileName)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_CANCELLED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
        sendBroadcast(broadcast);
    }

    final void broadcastError() 
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Used for loader and saver failures and for downloader errors without a message;
        // EXTRA_FILE is set to an empty string, not a url.
        broadcast.putExtra(AudioCacheService.EXTRA_FILE, "");

        sendBroadcast(broadcast);
    }

    final void broadcastErrorMessage(String url, String message) {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Error broadcast that carries both the failing url and the downloader's message.
        broadcast.putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, message);
        broadcast.putExtra(AudioCacheService.EXTRA_FILE, url);

        sendBroadcast(broadcast);
    }


    final void broadcastFileError(String url) {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FILE, url);

        sendBroadcast(broadcast);
    }

    final void broadcastDownloaded(String from_uri, String to_path, boolean autoplay) {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_DOWNLOADED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FROM_URI, from_uri);
        broadcast.putExtra(AudioCacheService.EXTRA_TO_PATH, to_path);
        broadcast.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);

        sendBroadcast(broadcast);
    }

    final void broadcastDeleted(String from_uri, String cache_path) 
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_DELETED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FROM_URI, from_uri);
        broadcast.putExtra(AudioCacheService.EXTRA_TO_PATH, cache_path);

        sendBroadcast(broadcast);
    }

    final void broadcastDownloading(String from_uri, String to_path) 
    {
        Intent broadcast = new Intent();
        broadcast.setAction(AudioCacheService.BROADCAST_DOWNLOADING);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(AudioCacheService.EXTRA_FROM_URI, from_uri);
        broadcast.putExtra(AudioCacheService.EXTRA_TO_PATH, to_path);

        sendBroadcast(broadcast);
    }



    /**
     * Each store method below forwards to the map and does nothing, or returns its fallback, when
     * cache is null.
     */
    @Override
    public final void setItemProgress(String url, int progress)
    {
        if(cache != null)
            cache.setItemProgress(url, progress);
    }

    @Override
    public final void setItemProgress(String url, int progress, CacheState status)
    {
        if(cache != null)
            cache.setItemProgress(url, progress, status);
    }

    @Override
    public final void setItemFlag(String url, boolean flag)
    {
        if(cache != null)
            cache.setItemFlag(url, flag);
    }

    @Override
    public final void setItemStatus(String url, CacheState status)
    {
        if(cache != null)
            cache.setItemStatus(url, status);
    }

    @Override
    public final void setItemPath(String url, String path)
    {
        if(cache != null)
            cache.setItemPath(url, path);
    }

    @Override
    public final String getCacheDirectory()
    {
        if(cache != null)
            return cache.getCacheDirectory();
        else
            return "";
    }

    @Override
    public final String getTempPath(String url)
    {
        if(cache != null)
            return cache.getTempPath(url);
        else
            return "";
    }

    @Override
    public final String getItemPath(String url)
    {
        if(cache != null)
            return cache.getItemPath(url);
        else
            return "";
    }

    @Override
    public final CacheState getItemStatus(String url)
    {
        if(cache != null)
            return cache.getItemStatus(url);
        else
            return CacheState.NONE;
    }

    @Override
    public final CacheItem getItem(String url)
    {
        if(cache != null)
            return cache.getItem(url);
        else
            return CacheItem.empty();
    }

    @Override
    public final boolean containsItem(String url)
    {
        if(cache != null)
            return cache.containsItem(url);
        else
            return false;
    }

    @Override
    public final boolean hasCachedFile(String url)
    {
     
        if(cache != null)
            return cache.hasCachedFile(url);
        else
            return false;
    }

    @Override
    public final void setListener(AudioCacheListener listener)
    {
        // Unlike the other store methods, this one does not forward: the listener is kept on the
        // service and the map's own listener stays as it was.
        this.listener = listener;
    }


    @Override
    public final String allocatePath(String url)
    {
        if(cache != null)
            return cache.allocatePath(url);
        else
            return "";
    }

   
}
