/*
 * Runs playlist loading, expansion and saving on a background worker thread, and reports each
 * outcome by broadcast. onHandleIntent dispatches on the intent action. LOAD reads a saved file
 * through the serializer and checks its age. EXPAND builds a playlist from string-array resources
 * through the builder and may then save it. SAVE writes a parcelled playlist. Each status change
 * is kept in a volatile field and in shared preferences, so other components can poll it through
 * the static helpers. Cancellation arrives through onStartCommand on the main thread and marks the
 * shared serializer and builder.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio34147_PlaylistManager extends IntentService {

	/**
	 * Written on the main thread by a CANCEL request and read on the worker thread before
	 * expanding and after loading, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the same value that setStatus last stored in preferences. onDestroy reads it to avoid
	 * cancelling a save in progress, and the error and not-loaded broadcasts copy its name into
	 * their STATUS extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * The helpers of the current request, replaced on each use so that onStartCommand and
	 * onDestroy can reach whichever one is running from the main thread.
	 */
	private volatile PlaylistBuilder builder;
	private volatile PlaylistSerializer serializer;
	
	/**
	 * The header is read first so the age can be checked before the body is read. A playlist is
	 * returned only when the status becomes FRESH; otherwise the result is null and the status is
	 * STALE, NOT_FOUND, ERROR_LOADING or left as it was.
	 */
	private Playlist loadSavedPlaylist(String pFileName, long pMaxPlaylistAgeMS){
		Playlist playlist = null;
		serializer = new PlaylistSerializer();
		if(serializer != null){
			try {
				// The time is taken before the header is read, so reading time does not add to the
				// computed age.
				long now = System.currentTimeMillis();
				serializer.readHeader(this, pFileName);
				// On cancel the status stays LOADING, on failure it is ERROR_LOADING; null is returned.
				if(! serializer.isCancelled() && ! serializer.hasFailed()){
					// With the default maximum of 86400000 ms, a file saved 90000000 ms ago is
					// older than the maximum and becomes STALE. A negative age, from a saved time
					// in the future, is also treated as stale. A maximum of zero or less turns the
					// check off.
					long playlistAgeMS = now -serializer.savedTimeMillis;
					//Playlist has expired and a max age was specified
					if(pMaxPlaylistAgeMS > 0 && 
							(playlistAgeMS < 0 || playlistAgeMS > pMaxPlaylistAgeMS)){
						setStatus(PlaylistStatus.STALE);
					}else{
						playlist = serializer.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}else if(serializer.hasFailed()){
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				Log.w("PlaylistManager", "File not found, VAVAVOOM: "
					  +pFileName);
				// A missing file ends as NOT_FOUND rather than as an error, so the caller sends
				// PLAYLIST_NOT_LOADED with that status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Writes synchronously on the calling thread and ends at SAVED with a PLAYLIST_SAVED
	 * broadcast, or at ERROR_SAVING with an error broadcast.
	 */
	private void savePlaylist(Playlist pPlaylist, String pFileName){
		if(pPlaylist == null || pFileName == null || "".equals(pFileName)){
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(pFileName, null);
			return;
		}
	
		// SAVING is set before the serializer is created, so onDestroy, which skips cancelling
		// while the status is SAVING, leaves this write alone.
		setStatus(PlaylistStatus.SAVING);
		
		serializer = new PlaylistSerializer(pPlaylist);
		if(serializer == null) return;
		
		try {
			serializer.writePlaylist(this, pFileName);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(pFileName);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(pFileName, null);
		}
	}
	
	public Radio34147_PlaylistManager() {
		super("Radio34147_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		/*Leave the serializer alone if we've started saving.
		 *Cancelling starting a save and cancelling during the writing
		 *is not supported.*/
		if(status != PlaylistStatus.SAVING){
			//Cancel serializer asap
			if(serializer != null && (serializer.isPending() || serializer.isRunning())){
				// Only a pending or running serializer is marked; one that has finished keeps its
				// state.
				serializer.state = TaskState.CANCELLED;
			}
		}
		//Cancel expander asap
		if(builder != null && (builder.isPending() || builder.isRunning()))
			builder.cancel();
		super.onDestroy();
	}

	/*
	 * LOAD 
	 * 	 Load the saved playlist from the given file if it is not older
	 * 	 than the given maximum age.
	 * EXPAND
	 * 	 Expand the given playlist from string array resources and
	 * 	 optionally save it afterwards.
	 * SAVE
	 * 	 Save the given playlist to the given file.
	 * CANCEL
	 * 	 Handled in onStartCommand().
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Requests run one at a time on the worker thread, in arrival order; a null intent does
		// nothing.
		if(intent != null){
			String action = intent.getAction();
			if("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.LOAD".equals(action)){
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");
				//Get maximum age of playlist before regenerating, one day by default
				long maxAgeMS = intent.getLongExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS", 
						86400000L);
				// A missing or empty filename fails before any file access, with ERROR_LOADING.
				if(fileName == null || "".equals(fileName)){
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}
				
				// A cancellation seen after the load overrides the result: CANCELLED_LOADING is
				// broadcast as an error even if a playlist was read.
				Playlist playlist = loadSavedPlaylist(fileName, maxAgeMS);
				
				//Report cancellation if the task was interrupted
				if(cancelled || (serializer != null && serializer.isCancelled()) || 
					(builder != null && builder.isCancelled())){
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
				}else{
					if(playlist != null){
						broadcastLoaded(playlist, fileName);
					}else{
						// The broadcast carries the current status, such as STALE or NOT_FOUND, so
						// receivers can tell why nothing was loaded.
						broadcastNotLoaded(fileName);
					}
				}
				
			}else if("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.EXPAND".equals(action)){
				setStatus(PlaylistStatus.EXPANDING);
				//Retrieve Playlist from Bundle
				Playlist playlistTemplate = 
					(Playlist) intent.getParcelableExtra(
					"com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
				if(playlistTemplate == null){
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				
				// The id is kept so that later error broadcasts can name the playlist.
				String playlistId = playlistTemplate.getId();
				
				// Each resource id defaults to 0 when its extra is absent.
				int filesResId = intent.getIntExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesResId = intent.getIntExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descsResId = intent.getIntExtra(
					"com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int trackTypesResId = intent.getIntExtra(
					"com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				
				//Filename is optional
				String fileName = intent.getStringExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");
				// An empty filename turns saving off. A null filename with the flag set still
				// reaches savePlaylist, which rejects it with ERROR_SAVING.
				boolean save = "".equals(fileName) ? false :
					intent.getBooleanExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
						false);
				
				Playlist expandedPlaylist = handleExpanding(
						playlistTemplate, filesResId, titlesResId, 
						descsResId, trackTypesResId);
				
				//Report cancellation if the expansion was interrupted
				if(builder != null && builder.isCancelled()){
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}else{
					if(expandedPlaylist != null){
						// EXPANDED is set and broadcast before the optional save, so receivers get
						// the playlist even if the save then fails.
						setStatus(PlaylistStatus.EXPANDED);
						broadcastExpanded(expandedPlaylist);
						if(save){
							savePlaylist(expandedPlaylist, fileName);
						}
					}else if(!cancelled){
						// When the cancelled flag is set, handleExpanding has already reported
						// CANCELLED_EXPANDING, so no second error is sent here.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				
			}else if("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.SAVE".equals(action)){
				setStatus(PlaylistStatus.SAVING);
				//Retrieve Playlist from Bundle
				Playlist playlist = (Playlist) intent.getParcelableExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
				String fileName = intent.getStringExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");
				// savePlaylist sets SAVING again and validates both the playlist and the filename.
				savePlaylist(playlist, fileName);
				
			}else if("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.CANCEL".equals(action)){
				/*
				 * Ignore. Cancel requests are handled in onStartCommand().
				 */
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent goes straight to IntentService handling.
		if(intent == null) return super.onStartCommand(intent, flags, startId);

		/*
		 * Cancellation is handled here, on the main thread, so it takes
		 * effect while onHandleIntent() is still busy with another request.
		 */
		String action = intent.getAction();
		if("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.CANCEL".equals(action)){
			// Setting the flag here is seen by the worker, which checks it between steps of the
			// request it is running.
			cancelled = true;
			
			//Cancel serializer asap
			if(serializer != null){
				serializer.state = TaskState.CANCELLED;
			}
			//Cancel expander asap
			if(builder != null) builder.cancel();
			// Stopping the service leads to onDestroy, which also cancels the helpers. The CANCEL
			// intent is still passed to super below, so it is queued and then ignored in
			// onHandleIntent.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The field is set first so that broadcasts sent after this call report the same status.
	 * commit writes synchronously, so readStatus elsewhere sees the new value once this returns.
	 */
	private void setStatus(PlaylistStatus pStatus){
		status = pStatus;
		SharedPreferences prefs = getSharedPreferences(
			"com.mivorio.dev245803.app275736.Radio34147.PlaylistManager", MODE_PRIVATE);
		if(prefs == null) return;
		SharedPreferences.Editor editor = prefs.edit();
		if(editor == null) return;
		editor.putString("STATUS", status.name());
		editor.commit();
	}
	
	private void broadcastSaved(String pFileName){
		// The filename has been saved as an extra.
		Intent i = new Intent();
		i.setAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_SAVED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", pFileName);
		sendBroadcast(i);
	}
	
	/**
	 * Sends the parcelled playlist together with the file it came from.
	 */
	private void broadcastLoaded(Playlist pPlaylist, String pFileName){
		if(pPlaylist == null) return;
		Intent i = new Intent();
		i.setAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_LOADED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", pPlaylist);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", pFileName);
		sendBroadcast(i);
	}
	
	private void broadcastNotLoaded(String pFileName){
		// The filename has been saved as an extra.
		Intent i = new Intent();
		i.setAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS", status.name());
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", pFileName);
		sendBroadcast(i);
	}
	
	private void broadcastExpanded(Playlist pPlaylist){
		if(pPlaylist == null) return;
		// The playlist has been saved as an extra.
		Intent i = new Intent();
		i.setAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", pPlaylist);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST_ID", pPlaylist.getId());
		sendBroadcast(i);
	}
	
	/**
	 * The STATUS extra says what failed. Filename and playlist id are added only when non-null, so
	 * receivers must allow for either being absent.
	 */
	private void broadcastError(String pFileName, String pPlaylistId){
		Intent i = new Intent();
		i.setAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS", status.name());
		if(pFileName != null){
			i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", pFileName);
		}
		if(pPlaylistId != null){
			i.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST_ID", pPlaylistId);
		}
		sendBroadcast(i);
	}
	
	/**
	 * Callers pass a non-null template, since its id is read before the null check. The builder is
	 * stored in the field before building, so a cancel on the main thread can reach it. The four
	 * arrays are passed to addTracks in the same order they are read.
	 */
	private Playlist handleExpanding(Playlist pPlaylistTemplate, int pFilesResId, 
			int pTitlesResId, int pDescriptionsResId, int pTrackTypesResId){
		if(cancelled){
			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			broadcastError(null, pPlaylistTemplate.getId());
			return null;
		}
		
		Playlist expandedPlaylist = null;
		if(pPlaylistTemplate != null){
			Resources resources = getResources();
			if(resources != null){
				builder = new PlaylistBuilder(pPlaylistTemplate.getId(),
					pPlaylistTemplate.getActivityClassName());
				if(builder != null){
					String[] files = resources.getStringArray(pFilesResId); 
					String[] titles = resources.getStringArray(pTitlesResId);
					String[] descriptions = resources.getStringArray(
						pDescriptionsResId);
					String[] trackTypes = resources.getStringArray(pTrackTypesResId);
					
					expandedPlaylist = builder.setTitle(pPlaylistTemplate.getTitle())
						 .setPlaylistMode(pPlaylistTemplate.getPlaylistMode())
						 .setDescription(pPlaylistTemplate.getDescription())
						 .setRepeatMode(pPlaylistTemplate.getRepeatMode())
						 .addTracks(files, titles, descriptions, trackTypes)
						 .build();
				}
			}
		}
		return expandedPlaylist;
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. valueOf throws IllegalArgumentException
	 * if the stored string is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper pContextWrapper){
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = pContextWrapper.getSharedPreferences(
			"com.mivorio.dev245803.app275736.Radio34147.PlaylistManager", MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS")){
			status = PlaylistStatus.valueOf(prefs.getString(
				"STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper pContextWrapper) {
		PlaylistStatus status = readStatus(pContextWrapper);
		boolean expanding = status == PlaylistStatus.EXPANDING;
		return expanding;
	}
	
	static boolean isLoading(ContextWrapper pContextWrapper) {
		PlaylistStatus status = readStatus(pContextWrapper);
		// EXPANDING also counts as loading.
		boolean loading = status == PlaylistStatus.LOADING || 
						  status == PlaylistStatus.EXPANDING;
		return loading;
	}
	
	static boolean isSaving(ContextWrapper pContextWrapper) {
		PlaylistStatus status = readStatus(pContextWrapper);
		// EXPANDING also counts as saving, so callers see true during an expansion that may end in
		// a save.
		boolean saving = status == PlaylistStatus.SAVING || 
						 status == PlaylistStatus.EXPANDING;
		return saving;
	}

}
