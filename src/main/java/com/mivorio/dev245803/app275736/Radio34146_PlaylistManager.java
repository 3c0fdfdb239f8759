/*
 * Runs playlist load, expand and save requests on a background worker thread, one at a time, and
 * reports each outcome by broadcast. onHandleIntent reads the request's action and extras, hands
 * off to handleLoading, handleExpanding or savePlaylist, and those send a PLAYLIST_LOADED,
 * PLAYLIST_NOT_LOADED, PLAYLIST_EXPANDED, PLAYLIST_SAVED or ERROR broadcast. Each step records a
 * PlaylistStatus through setStatus, which also persists it in shared preferences so the static
 * helpers can query it from any context. Cancellation arrives on the main thread through
 * onStartCommand or onDestroy and reaches the worker through the volatile cancel flag and the
 * current serializer and builder. An expand request can chain into a save of its result.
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

/**
 * An {@link IntentService} subclass for handling playlist operations in the
 * background. It loads, saves, and expands Playlists.
 */
public class Radio34146_PlaylistManager extends IntentService {

	/**
	 * Hold the serializer and builder of the current task. The worker thread replaces them for
	 * each request while onStartCommand and onDestroy read them on the main thread to cancel,
	 * hence volatile. Each new load or save overwrites mPlaylistSerializer, so a cancel reaches
	 * only the latest one.
	 */
	private volatile PlaylistSerializer mPlaylistSerializer;
	private volatile PlaylistBuilder mPlaylistBuilder;

	// It gets set on the main thread, read by the worker thread
	private volatile boolean mCancelled;

	/**
	 * In-memory copy of the last status passed to setStatus. onDestroy reads it to decide whether
	 * to spare a running serializer, and the broadcasts put its name in their STATUS extra.
	 */
	private volatile PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public Radio34146_PlaylistManager() {
		super("Radio34146_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Cancel any load or expansion that is still in progress;
		// a save is left to finish.
		if (mStatus != PlaylistStatus.SAVING) {
			if (mPlaylistSerializer != null) {
				if (mPlaylistSerializer.isPending()
						|| mPlaylistSerializer.isRunning()) {
					// Sets the state field directly instead of calling a method; loadSavedPlaylist
					// and handleLoading look at isCancelled() after the read to choose their
					// cancelled paths.
					mPlaylistSerializer.state = TaskState.CANCELLED;
				}
			}
		}

		// The builder is cancelled whatever the status, unlike the serializer above.
		if (mPlaylistBuilder != null) {
			if (mPlaylistBuilder.isPending()
					|| mPlaylistBuilder.isRunning()) {
				mPlaylistBuilder.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Runs on the IntentService worker thread, one queued intent at a time, so loads, expansions
	 * and saves never overlap. A null intent or an unknown action does nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (BuildConfig.DEBUG) {
				Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
						"onHandleIntent() - action: " + action);
			}

			if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");
				// A missing max-age extra defaults to 86400000 ms, which is 24 hours.
				final long maxAgeMillisecs = intent.getLongExtra(
						"com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);

				// A null or empty filename fails at once with ERROR_LOADING, without touching the
				// serializer.
				if (filename != null && !"".equals(filename)) {
					handleLoading(filename, maxAgeMillisecs);
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = intent
						.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
				if (playlist != null) {
					final String playlistId = playlist.getId();

					// Each resource id defaults to 0 when its extra is absent; handleExpanding
					// passes it to getStringArray, which throws Resources.NotFoundException for id
					// 0.
					final int filesResId = intent
							.getIntExtra(
									"com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID",
									0);
					final int titlesResId = intent
							.getIntExtra(
									"com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID",
									0);
					final int descriptionsResId = intent
							.getIntExtra(
									"com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					final int trackTypesResId = intent
							.getIntExtra(
									"com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					final String filename = intent
							.getStringExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");

					// Saving after expansion needs the SAVE_AFTER_EXPANDING flag and a filename
					// that is not empty; savePlaylist still turns a null filename into
					// ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename)
							&& intent
							.getBooleanExtra(
									"com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);
					playlist = handleExpanding(playlist, filesResId,
							titlesResId, descriptionsResId, trackTypesResId,
							filename, saveAfterExpanding);
					// The builder's cancel flag is checked first, so an expansion cancelled midway
					// reports CANCELLED_EXPANDING even if build() returned a playlist, and no save
					// follows.
					if (mPlaylistBuilder != null && mPlaylistBuilder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						broadcastExpanded(playlist);
						// The save runs only after the EXPANDED broadcast, so listeners get the
						// playlist before it is written; savePlaylist then moves the status to
						// SAVING and on to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else if (!mCancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = intent
						.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
				final String filename = intent
						.getStringExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME");
				// savePlaylist checks the playlist and filename itself, so missing extras end as
				// ERROR_SAVING.
				savePlaylist(playlist, filename);
			} else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancel requests are handled in onStartCommand()
			}
		}
	}

	/**
	 * Loads a saved playlist and broadcasts the result, unless loading was
	 * cancelled.
	 */
	private void handleLoading(String filename, long maxAgeMillisecs) {
		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"handleLoading: \"" + filename + "\", " + maxAgeMillisecs
							+ ", mCancelled: " + mCancelled);
		}

		// Apart from a cancel, loadSavedPlaylist leaves the status at FRESH, STALE, NOT_FOUND or
		// ERROR_LOADING, and it returns a playlist only in the FRESH case.
		Playlist playlist = loadSavedPlaylist(filename, maxAgeMillisecs);
		// A cancel from any source wins over the load result: the flag, the serializer or the
		// builder being cancelled turns it into CANCELLED_LOADING. Otherwise a null playlist is
		// reported as not loaded together with the status loadSavedPlaylist left, for example
		// STALE or NOT_FOUND.
		if (!mCancelled
				&& (mPlaylistSerializer == null || !mPlaylistSerializer.isCancelled())
				&& (mPlaylistBuilder == null || !mPlaylistBuilder.isCancelled())) {
			if (playlist != null) {
				broadcastLoaded(playlist, filename);
			} else {
				broadcastNotLoaded(filename);
			}
		} else {
			setStatus(PlaylistStatus.CANCELLED_LOADING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Loads a saved playlist, rejecting it when it is older than
	 * maxAgeMillisecs (a value of 0 or less accepts any age).
	 * 
	 * @param filename
	 * @param maxAgeMillisecs
	 */

	private Playlist loadSavedPlaylist(String filename,
			long maxAgeMillisecs) {
		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"loadSavedPlaylist: \"" + filename + "\", "
							+ maxAgeMillisecs);
		}

		Playlist loadedPlaylist = null;

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"Checking for playlist: " + filename);
		}

		// Each load uses a new serializer and stores it in the field before reading, so a CANCEL
		// arriving during readHeader can reach it.
		mPlaylistSerializer = new PlaylistSerializer();
		if (mPlaylistSerializer != null) {
			try {
				// The time is taken before readHeader(), so the time spent reading the file does
				// not count toward the playlist's age.
				long now = System.currentTimeMillis();

				mPlaylistSerializer.readHeader(this, filename);

				if (!mPlaylistSerializer.isCancelled()) {
					if (!mPlaylistSerializer.hasFailed()) {

						if (BuildConfig.DEBUG) {
							Log.w(Radio34146_PlaylistManager.class
									.getSimpleName(),
									"mPlaylistSerializer ID = "
											+ mPlaylistSerializer.id);
						}

						// Example: with the default maximum of 86400000 ms, a header saved
						// 90000000 ms before now gives age 90000000, above the maximum, so the
						// playlist is STALE. A saved time later than now gives a negative age,
						// which is also stale.
						long age = now - mPlaylistSerializer.savedTimeMillis;
						if (maxAgeMillisecs > 0
								&& (age < 0 || age > maxAgeMillisecs)) {
							if (BuildConfig.DEBUG) {
								Log.w(Radio34146_PlaylistManager.class
										.getSimpleName(),
										"Playlist deemed stale, age: " + age
												+ "ms, rejected: " + filename);
							}
							setStatus(PlaylistStatus.STALE);
						} else {
							// The body is read only after the header passes the age check, so
							// stale files never reach readPlaylist.
							loadedPlaylist = mPlaylistSerializer.readPlaylist(this);
							if (BuildConfig.DEBUG) {
								Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
										"playlist ID = " + loadedPlaylist.getId());
							}

							if (BuildConfig.DEBUG) {
								Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
										"Playlist deemed fresh, age: " + age
												+ "ms, loaded: " + filename);
							}
							setStatus(PlaylistStatus.FRESH);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
			} catch (FileNotFoundException e) {
				Log.w("PlaylistManager",
						"File not found, VAVAVOOM: " + filename);
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

    return loadedPlaylist;
	}

	/**
	 * Handle an action asking us to expand a Playlist. This fills out the
	 * details of each Track, loading them from the given string-array
	 * resources.
	 * 
	 * @param playlist
	 * @param filesResId
	 * @param titlesResId
	 * @param descriptionsResId
	 * @param trackTypesResId
	 * @param filename
	 * @param saveWhenExpanded
	 * 
	 */

	private Playlist handleExpanding(Playlist playlist, 
			int filesResId, int titlesResId, int descriptionsResId,
			int trackTypesResId, String filename, boolean saveWhenExpanded) {


		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"handleExpanding: \"" + filename + "\", mCancelled: "
							+ mCancelled);
		}
		
		// A cancel received before expansion starts returns null without creating a builder or
		// reading any resources.
		if (mCancelled) {
			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			broadcastError(null, playlist.getId());
			return null;
		}

		Playlist expandedPlaylist = null;

		if (playlist != null) {
			Resources res = getResources();
			if (res != null) {
				// The new builder is stored in the field before the resource reads and build(), so
				// a CANCEL during expansion can reach it.
				mPlaylistBuilder = new PlaylistBuilder(
						playlist.getId(),
						playlist.getActivityClassName());
				if (mPlaylistBuilder != null) {
					String[] files = res.getStringArray(filesResId);
					String[] titles = res.getStringArray(titlesResId);
					String[] descriptions = res
							.getStringArray(descriptionsResId);
					String[] trackTypes = res
							.getStringArray(trackTypesResId);

					// Title, description and both modes are copied from the input playlist, and
					// the tracks come from the four string arrays.
					expandedPlaylist = mPlaylistBuilder.setTitle(
							playlist.getTitle()).setDescription(playlist.getDescription())
							.setPlaylistMode(playlist.getPlaylistMode()).setRepeatMode(playlist.getRepeatMode())
							.addTracks(files, titles, descriptions, trackTypes).build();

					if (BuildConfig.DEBUG) {
						Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
								"playlist ID = " + playlist.getId()
										+ ", activityClassName = "
										+ playlist.getActivityClassName());
					}

					if (BuildConfig.DEBUG) {
						Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
								"mPlaylistBuilder ID = "
										+ mPlaylistBuilder.getId());
					}

					if (BuildConfig.DEBUG) {
						Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
								"expandedPlaylist ID = " + expandedPlaylist.getId()
										+ ", activityClassName = "
										+ playlist.getActivityClassName());
					}
				}
			}

		}

		return expandedPlaylist;
	}

	/**
	 * Handle an action asking us to save a playlist.
	 * 
	 * @param playlist
	 * @param filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"savePlaylist(), filename: " + filename);
		}

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"playlist: " + playlist);
		}

		// A null playlist or a null or empty filename fails before any serializer is made.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		// On the expand-then-save path this moves the status from EXPANDED to SAVING, which
		// onDestroy reads so that it lets the write finish.
		setStatus(PlaylistStatus.SAVING);

		// Do the save
		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"Saving playlist to: \"" + filename + "\"");
		}

		// Replaces any load serializer in the field, so a CANCEL now targets this save.
		mPlaylistSerializer = new PlaylistSerializer(playlist);
		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"playlist ID = " + playlist.getId());
		}

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"mPlaylistSerializer ID = " + mPlaylistSerializer.id);
		}

		if (mPlaylistSerializer != null) {
			try {
				// Reaching the next line means the write returned normally; an IOException falls
				// through to ERROR_SAVING below.
				mPlaylistSerializer.writePlaylist(this, filename);

				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Runs on the main thread as each intent is delivered, before it is queued for the worker, so
	 * a CANCEL takes effect while a long task is still running. super still queues the CANCEL, and
	 * onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			if (BuildConfig.DEBUG) {
				Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
						"onStartCommand() - action: " + action);
			}

			if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.CANCEL".equals(action)) {
				// Should be a cancel request asking this Service to
				// cancel its handling of LOAD, EXPAND or SAVE requests
				mCancelled = true;

				if (mPlaylistSerializer != null) {
					mPlaylistSerializer.state = TaskState.CANCELLED;
				}

				if (mPlaylistBuilder != null) {
					mPlaylistBuilder.cancel();
				}
				// stopSelf() ends the service, so onDestroy then checks the serializer and builder
				// again.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Keeps the status in memory and in private shared preferences under STATUS. commit() writes
	 * the value before the next step runs, and getStatus reads it back from any context of the
	 * app.
	 */
	private void setStatus(PlaylistStatus status) {
		mStatus = status;
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev245803.app275736.Radio34146.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored. The stored string is a name written by
	 * setStatus, and valueOf turns it back into the constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"com.mivorio.dev245803.app275736.Radio34146.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(prefs.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
				if (BuildConfig.DEBUG) {
					Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
							"got Status from prefs: " + status);
				}
			}
		}

		return status;
	}

	/**
	 * Broadcast some useful information about an error loading, expanding
	 * or saving.
	 * 
	 * @param filename
	 */
	private void broadcastError(String filename, String playlistId) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"broadcastError(), status: " + mStatus);
		}

		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS",
				mStatus.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		}

		sendBroadcast(intent);
	}

	/**
	 * Broadcast some useful information about an expanded Playlist object.
	 * 
	 * @param playlist
	 */
	private void broadcastExpanded(Playlist playlist) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"broadcastExpanded(), status: " + mStatus);
		}

		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", playlist);
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST_ID",
					playlist.getId());
			sendBroadcast(intent);
		}
	}

	/**
	 * Broadcast some useful information about a saved Playlist.
	 * 
	 * @param filename
	 */
	private void broadcastSaved(String filename) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"broadcastSaved(), status: " + mStatus);
		}

		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	/**
	 * Broadcast some useful information about a loaded Playlist object.
	 * 
	 * @param playlist
	 * @param filename
	 */
	private void broadcastLoaded(Playlist playlist, String filename) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"broadcastLoaded(), status: " + mStatus);
		}

		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", playlist);
			intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(intent);
		}
	}

	/**
	 * Broadcast some useful information about a Playlist that failed to load.
	 * 
	 * @param filename
	 */
	private void broadcastNotLoaded(String filename) {

		if (BuildConfig.DEBUG) {
			Log.w(Radio34146_PlaylistManager.class.getSimpleName(),
					"broadcastNotLoaded(), status: " + mStatus);
		}

		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS", mStatus.name());
		intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	/**
	 * These helpers read the persisted status, not mStatus, so they work from any context even
	 * while the service is not running. A status stored before the process ended stays until the
	 * next setStatus.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

}
