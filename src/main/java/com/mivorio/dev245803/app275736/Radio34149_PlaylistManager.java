/*
 * An IntentService that loads, expands and saves Playlist objects in answer to LOAD, EXPAND, SAVE
 * and CANCEL intents, and reports each outcome as a broadcast. onHandleIntent does the work on the
 * service's worker thread. It reads and writes files through a PlaylistSerializer and builds
 * tracks from string-array resources with a PlaylistBuilder. Each step records a PlaylistStatus
 * both in the status field and in a private SharedPreferences file, which the static helpers such
 * as isLoading read back for other components. CANCEL is acted on in onStartCommand on the calling
 * thread, so it can flag the serializer and builder while the worker is still using them.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;


public class Radio34149_PlaylistManager extends IntentService {
	
	/**
	 * Constructs a PlaylistManager IntentService that loads, expands or
	 * saves Playlists.
	 */
	public Radio34149_PlaylistManager() {
		
		// IntentService uses this name for its worker thread.
		super("Radio34149_PlaylistManager");


	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
				
  	}
	
	/**
	 * Stops unfinished background tasks when the service goes away, so a later read of their state
	 * sees them cancelled.
	 */
	@Override
	public void onDestroy() {
		
		// A running save is left to finish
		if (status != PlaylistStatus.SAVING &&
				serializer != null &&
				(serializer.isPending() || serializer.isRunning())) {
			
			serializer.state = TaskState.CANCELLED;
		}
		
		if (builder != null &&
				(builder.isPending() || builder.isRunning())) {
			
			builder.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	@SuppressWarnings("unused")
	protected void onHandleIntent(Intent intent) {
		
		String msg = "";
		
		if (intent != null) {
			
			final String action = intent.getAction();
			msg = "onHandleIntent() - action: " + action;
			
			if (ACTION_LOAD.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				
				// Falls back to 24 hours when the sender gives no maximum age.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_PLAYLIST_MAX_AGE_MILLISECONDS);
				
				// A missing or empty filename fails at once with ERROR_LOADING; the empty string
				// is still sent back as the filename extra.
				if (filename == null || "".equals(filename)) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					
					msg = "handleLoading: \"" + filename + "\", " + maxAgeMillis
							+ ", mCancelled: " + mCancelled;
					
					Playlist playlist = loadSavedPlaylist(filename, maxAgeMillis);
					
					// Checked after the load returns, so a cancel that arrives during loading
					// reports CANCELLED_LOADING and drops any playlist that was read.
					if (mCancelled ||
							(serializer != null &&
							serializer.isCancelled()) ||
							(builder != null &&
							builder.isCancelled())) {
						
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else {
						
						// A null result here leaves STALE, NOT_FOUND, ERROR_LOADING or FRESH in
						// status, and broadcastNotLoaded passes that status on to receivers.
						if (playlist == null) {
							
							broadcastNotLoaded(filename);
						}
						else {
							
							broadcastLoaded(playlist, filename);
						}
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist requestedPlaylist =
						intent.getParcelableExtra(EXTRA_PLAYLIST);
				
				String requestedPlaylistId = null;
				
				Playlist playlist = null;
				
				if (requestedPlaylist != null) {

					requestedPlaylistId = requestedPlaylist.getId();
				
					// A missing resource ID reads as 0.
					int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResID = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResID = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns off the follow-up save. A null filename keeps the
					// extra's value, and savePlaylist then rejects it with ERROR_SAVING.
					boolean saveAfterExpanding =
							("".equals(filename) ?
									false :
									intent.getBooleanExtra(
											EXTRA_SAVE_AFTER_EXPANDING,
											false));
					
					msg = "handleExpanding: ";
					
					msg += "\"" + filename + "\", mCancelled: " + mCancelled;
					
					// A cancel flagged before expanding starts skips the build entirely.
					if (mCancelled) {
						
						playlist = null;
						
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, requestedPlaylist.getId());
					}
					
					else if (requestedPlaylist != null) {
									
						Resources res = getResources();
						
						if (res != null) {
							
							String[] files, titles, descriptions, trackTypes;
							
							// Kept in a field so that onStartCommand and onDestroy can cancel it
							// from another thread.
							builder = new PlaylistBuilder(
									requestedPlaylist.getId(),
									requestedPlaylist.getActivityClassName());
																
							if (builder != null) {
								
								files = res.getStringArray(filesResID);
								
								titles = res.getStringArray(titlesResID);
								
								descriptions = res.getStringArray(
										descriptionsResID);
								
								trackTypes = res.getStringArray(trackTypesResID);
						
								// The four arrays are passed together to addTracks; each must be a
								// valid string-array resource, or getStringArray throws.
								playlist = builder.
										setTitle(requestedPlaylist.getTitle()).
										setCreateMode(requestedPlaylist.getCreateMode()).
										setCurrentTrack(requestedPlaylist.getCurrentTrackIndex()).
										setPlaylistMode(requestedPlaylist.getPlaylistMode()).
										addTracks(files, titles, descriptions, trackTypes).
										build();
								
								msg = "playlist ID = " + requestedPlaylist.getId()
										+ ", activityClassName = " + requestedPlaylist.getActivityClassName();
								
								msg = "mPlaylistBuilder ID = "
										+ builder.getId();
								
								msg = "expandedPlaylist ID = " + (playlist == null ? null : playlist.getId())
										+ ", activityClassName = " + requestedPlaylist.getActivityClassName();
							}
						}
					}
				
					// A builder cancel takes priority over any playlist it may have returned.
					if (builder != null && builder.isCancelled()) {
						
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, requestedPlaylistId);
					}
					else if (playlist == null) {
						
						// A cancel seen above has been reported already.
						if (!mCancelled) {
							
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							
							broadcastError(null, requestedPlaylistId);
						}
					}
					else {
						
						setStatus(PlaylistStatus.EXPANDED);
						
						broadcastExpanded(playlist);
						
						// The save happens after the EXPANDED broadcast, so status moves on to
						// SAVING and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							
							savePlaylist(playlist, filename);
						}
					}
				}
				else {
					
					// Reached when the intent carries no playlist extra.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				
				// savePlaylist sets SAVING again. Setting it here first also lets onDestroy leave
				// this save's serializer running.
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist((Playlist) intent.getParcelableExtra(EXTRA_PLAYLIST),
						intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				
				// cancellation is handled in onStartCommand()
			}
		}
	}
	
	/**
	 * Runs before the intent is queued for onHandleIntent, which is why a cancel can reach work
	 * that is already in progress.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String msg = "";
		
		if (intent != null) {
			
			final String action = intent.getAction();
			msg = "onStartCommand() - action: " + action;
			
			if (ACTION_CANCEL.equals(action)) {
				
				// Nothing in this class resets the flag, so it stays set for the rest of this
				// service instance.
				mCancelled = true;
				
				if (serializer != null) {
					
					serializer.state = TaskState.CANCELLED;
				}
				
				if (builder != null) {
					
					builder.cancel();
				}
				
				// The CANCEL intent is still handed to super below and queued; its branch in
				// onHandleIntent does nothing.
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Counts EXPANDING as loading as well.
	 */
	static boolean isLoading(ContextWrapper context) {
		
		PlaylistStatus status = loadStatus(context);
		
		return (status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING);
		
	}
	
	static boolean isExpanding(ContextWrapper context) {
		
		return (loadStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Counts EXPANDING as saving too, since an expand can end in a save.
	 */
	static boolean isSaving(ContextWrapper context) {
		
		PlaylistStatus status = loadStatus(context);
		
		return (status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING);
	}
	
	// private members
			
	private Playlist loadSavedPlaylist(String filename,
			long maxAgeMillis) {
		
		String TAG = "loadSavedPlaylist";
		String msg = "";
		
		msg = TAG + ": \"" + filename + "\", " + maxAgeMillis;
		
		Playlist loadedPlaylist = null;
		
		msg = "Checking for playlist: " + filename;
	
		// Stored in the shared field so a cancel can mark it while readHeader is running.
		serializer = new PlaylistSerializer();
		
		if (serializer != null) {
	
			try {
				
				// Taken before readHeader() so the age is measured from when the request started.
				long now = System.currentTimeMillis();
				
				serializer.readHeader(this, filename);
				
				// On cancel the status is left unchanged, on failure it is ERROR_LOADING; null is
				// returned.
				if (!serializer.isCancelled() &&
						!serializer.hasFailed()) {
					
					msg = "mPlaylistSerializer ID = "
							+ serializer.id;
							
					// Example: now = 1,000,000 and a save at 400,000 give an age of 600,000 ms.
					long ageOfLastSave = now - serializer.savedTimeMillis;
					
					// A maxAgeMillis of 0 or less turns off the age check. With the default
					// 86,400,000, an age of 90,000,000 is stale, and so is any negative age.
					if (maxAgeMillis > 0 && 
							(ageOfLastSave < 0 ||
								ageOfLastSave > maxAgeMillis)) {
						
						// Deemed stale if in the future or too old
						
						msg = "Playlist deemed stale, age: " +
								ageOfLastSave +
								"ms, rejected: " + filename;
						
						setStatus(PlaylistStatus.STALE);
					}
					else {
						
						loadedPlaylist = serializer.readPlaylist(this);
						
						msg = "playlist ID = " + (loadedPlaylist == null ? null : loadedPlaylist.getId());
						
						// Deemed fresh
						
						msg = "Playlist deemed fresh, age: " +
								ageOfLastSave +
								"ms, loaded: " +
								filename;
										
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (serializer.hasFailed()) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
									
				msg = "File not found, VAVAVOOM: " + filename;
				Log.w("PlaylistManager", msg);
				
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
				
		return loadedPlaylist;
	}
	
	/**
	 * Reads the same preferences file that setStatus writes, and gives UNKNOWN when no status has
	 * been stored. Enum.valueOf throws IllegalArgumentException if the stored string is not a
	 * constant name.
	 */
	static PlaylistStatus loadStatus(ContextWrapper context) {
		
		String msg = "";
		
		final PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
		PlaylistStatus status = defaultStatus;
		
		final String preferencesName = "com.mivorio.dev245803.app275736.Radio34149.PlaylistManager";
		
		SharedPreferences settings = context.getSharedPreferences(
				preferencesName,
				Context.MODE_PRIVATE);
		
		if (settings != null) {
			
			if (settings.contains(KEY_STATUS)) {
				
				status = PlaylistStatus.valueOf(settings.getString(KEY_STATUS,
						defaultStatus.name()));
				
				msg = "got Status from prefs: " + status;
			}
		}
		
		return status;
	}
		
	/**
	 * Rejects a null playlist and a null or empty filename with ERROR_SAVING before any serializer
	 * is made.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		String msg = "";
		
		msg = "savePlaylist(), filename: " + filename;
		
		msg = "playlist: " + playlist;
		
		if (playlist == null ||
				filename == null ||
				"".equals(filename)) {
			
			setStatus(PlaylistStatus.ERROR_SAVING);
			
			broadcastError(filename, null);
		}
		else {
			
			setStatus(PlaylistStatus.SAVING);
			
			msg = "Saving playlist to: \"" +
					filename + "\"";
			
			// Replaces the shared serializer, so later cancels and onDestroy act on this write.
			serializer = new PlaylistSerializer(playlist);
			
			msg = "playlist ID = " + playlist.getId();
			
			msg = "mPlaylistSerializer ID = "
					+ serializer.id;
			
			if (serializer == null) return;
			
			try {
				
				// SAVED and the saved broadcast follow only if the write does not throw.
				serializer.writePlaylist(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				broadcastSaved(filename);
			}
			catch (IOException e) {
				
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				
				broadcastError(filename, null);
			}
		}
	}
		
	/**
	 * Updates the field used by broadcasts and onDestroy, then persists the name with commit(),
	 * which writes synchronously before returning.
	 */
	private void setStatus(PlaylistStatus state) {
		
		status = state;
		
		final String preferencesName = "com.mivorio.dev245803.app275736.Radio34149.PlaylistManager";
		
		SharedPreferences settings = getSharedPreferences(
				preferencesName,
				Context.MODE_PRIVATE);
		
		if (settings != null) {
		
			SharedPreferences.Editor editor = settings.edit();
			
			if (editor != null) {
				
				editor.putString(KEY_STATUS, state.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends the current status field, so callers must call setStatus first. The filename and
	 * playlist ID extras are added only when they are non-null.
	 */
	private void broadcastError(String filename, String requestedPlaylistId) {
		
		String msg = "";
		
		msg = "broadcastError(), status: " + status;
		
		Intent intent = new Intent();
		
		intent.setAction(ACTION_PLAYLIST_ERROR);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		
		// Extract the cause to tell the receiver where the problem lies.
		
		intent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		
		if (requestedPlaylistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, requestedPlaylistId);
		
		sendBroadcast(intent);
	}
	
	/**
	 * Sends nothing when the playlist is null.
	 */
	private void broadcastLoaded(Playlist playlist, String filename) {
		
		String msg = "";
		
		msg = "broadcastLoaded(), status: " + status;
		
		if (playlist != null) {
			
			Intent intent = new Intent();
			
			intent.setAction(ACTION_PLAYLIST_LOADED);
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_PLAYLIST, playlist);
			
			intent.putExtra(EXTRA_FILENAME, filename);
			
			sendBroadcast(intent);
		}
	}
	
	
	private void broadcastNotLoaded(String filename) {
		
		String msg = "";
		
		msg = "broadcastNotLoaded(), status: " + status;
		
		Intent intent = new Intent();
		
		intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status that explains why nothing was loaded, such as STALE or NOT_FOUND.
		intent.putExtra(EXTRA_STATUS, status.name());
		
		intent.putExtra(EXTRA_FILENAME, filename);
		
		sendBroadcast(intent);
	}
	
	private void broadcastExpanded(Playlist playlist) {
		
		String msg = "";
		
		msg = "broadcastExpanded(), status: " + status;
		
		if (playlist != null) {
			
			Intent intent = new Intent();
			
			intent.setAction(ACTION_PLAYLIST_EXPANDED);
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			// this is the expanded playlist
			intent.putExtra(EXTRA_PLAYLIST, playlist);
			
			// The ID goes out as its own extra, next to the parcelled playlist.
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
	
			sendBroadcast(intent);
		}
	}
	
	private void broadcastSaved(String filename) {
		
		String msg = "";
		
		msg = "broadcastSaved(), status: " + status;
		
		Intent intent = new Intent();
		
		intent.setAction(ACTION_PLAYLIST_SAVED);
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);
		
		sendBroadcast(intent);
	}
    
    	
	/**
	 * Actions of the broadcasts this service sends.
	 */
	static final String ACTION_PLAYLIST_LOADED =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_LOADED";
	static final String ACTION_PLAYLIST_NOT_LOADED =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	static final String ACTION_PLAYLIST_EXPANDED =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	static final String ACTION_PLAYLIST_SAVED =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_SAVED";
	static final String ACTION_PLAYLIST_ERROR =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.ERROR";
	/**
	 * Actions this service accepts in its intents.
	 */
	static final String ACTION_LOAD =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.LOAD";
	static final String ACTION_EXPAND =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.EXPAND";
	static final String ACTION_SAVE =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.SAVE";
	static final String ACTION_CANCEL =
			"com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.CANCEL";
	/**
	 * Intent extra keys, shared by requests and broadcasts.
	 */
	static final String EXTRA_PLAYLIST =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST";
	static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST_ID";
	static final String EXTRA_STATUS =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS";
	static final String EXTRA_FILENAME =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME";
	static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID";
	
	static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID";
	
	static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * Preference key under which setStatus stores the status name.
	 */
	private static final String KEY_STATUS = "STATUS";
	
	private static final long DEFAULT_PLAYLIST_MAX_AGE_MILLISECONDS = 24L * 60L * 60L * 1000L;  // 24 hours
	
	/**
	 * The fields below are volatile because onStartCommand and onDestroy run on the main thread
	 * while onHandleIntent runs on the worker.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	private volatile boolean mCancelled = false;
	
	private volatile PlaylistSerializer serializer;
	private volatile PlaylistBuilder builder;
	
}
