/*
 * Runs file downloads queued by intent on the IntentService worker thread and reports each stage
 * as a broadcast tagged with the source URI. onHandleIntent reads the source and target extras,
 * and downloadFile resolves the target file, holds a Wi-Fi lock, opens the connection through
 * HttpHelper and writes the file through a DownloadTask. A cancel intent is handled in
 * onStartCommand instead of being queued. It sets the volatile cancelled flag and the running
 * task's flag, matching against the volatile fromUri. After the download returns, cancelled is
 * checked first, then the result, to pick the CANCELLED or DOWNLOADED broadcast; errors are
 * broadcast where they happen.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

	
	/**
	 * Action of an intent to this service that stops the current download, when its FROM_URI extra
	 * is absent or equals the URI being fetched.
	 */
	public static final String ACTION_CANCEL =
			"com.mivorio.dev245803.app275736.FileDownloader.action.CANCEL";

	public static final String INTENT_EXTRA_FROM_URI =
			"com.mivorio.dev245803.app275736.extra.FROM_URI";
	public static final String INTENT_EXTRA_TO_PATH =
			"com.mivorio.dev245803.app275736.extra.TO_PATH";
	public static final String INTENT_EXTRA_ACCEPT_HEADER =
			"com.mivorio.dev245803.app275736.extra.ACCEPT_HEADER";
	public static final String INTENT_EXTRA_UNACCEPTABLE_MIME_TYPES =
			"com.mivorio.dev245803.app275736.extra.UNACCEPTABLE_MIME_TYPES";
	public static final String INTENT_EXTRA_OVERWRITE =
			"com.mivorio.dev245803.app275736.extra.OVERWRITE";
	public static final String INTENT_EXTRA_AUTOPLAY =
			"com.mivorio.dev245803.app275736.extra.AUTOPLAY";
	public static final String INTENT_EXTRA_PROGRESS_BYTES =
			"com.mivorio.dev245803.app275736.extra.PROGRESS_BYTES";
	public static final String INTENT_EXTRA_TOTAL_BYTES =
			"com.mivorio.dev245803.app275736.extra.TOTAL_BYTES";
	public static final String INTENT_EXTRA_ERROR_MESSAGE =
			"com.mivorio.dev245803.app275736.extra.ERROR_MESSAGE";

	/**
	 * Every broadcast below carries INTENT_EXTRA_FROM_URI so receivers can tell downloads apart.
	 */
	public static final String ACTION_DOWNLOADING =
			"com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADING";

	public static final String ACTION_PROGRESS =
			"com.mivorio.dev245803.app275736.FileDownloader.broadcast.PROGRESS";

	public static final String ACTION_DOWNLOADED =
			"com.mivorio.dev245803.app275736.FileDownloader.broadcast.DOWNLOADED";
	
	public static final String ACTION_CANCELLED =
			"com.mivorio.dev245803.app275736.FileDownloader.broadcast.CANCELLED";

	public static final String ACTION_ERROR =
			"com.mivorio.dev245803.app275736.FileDownloader.broadcast.ERROR";
	
	
	/**
	 * URI of the intent being handled on the worker thread; onStartCommand compares cancel
	 * requests against it.
	 */
	private volatile String fromUri;
	/**
	 * Set by a cancel or by onDestroy; onHandleIntent checks it after downloadFile returns.
	 */
	private volatile boolean cancelled;

	public FileDownloader() {
		super("FileDownloader");
	}
	
	/**
	 * Task of the running download; it is flagged together with cancelled so the transfer itself
	 * sees the cancel.
	 */
	volatile DownloadTask downloadTask;

	@Override
	public void onDestroy() {
		// Marks both the service and any running task, so a download still in progress when the
		// service is destroyed ends up reported as cancelled.
		cancelled = true;
		if (downloadTask!=null)
			downloadTask.cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.fromUri = intent.getStringExtra(INTENT_EXTRA_FROM_URI);
		String toPath = intent.getStringExtra(INTENT_EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(INTENT_EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(INTENT_EXTRA_UNACCEPTABLE_MIME_TYPES);
		// Overwrite defaults to true, so an existing target is replaced unless the sender passes
		// false.
		boolean overwrite = intent.getBooleanExtra(INTENT_EXTRA_OVERWRITE, true);
		// Missing source or target ends in an ERROR broadcast with no download; the broadcast URI
		// may then be null.
		if (fromUri==null || toPath==null) {
			broadcastError(this.fromUri, "Invalid Parameters");
		} else {
			File f = downloadFile(this.fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
			// A cancel wins even if a file came back. A null file without a cancel means
			// downloadFile has already broadcast the error.
			if (cancelled) {
				broadcastCancelled(fromUri);
			} else if (f!=null) {
				// Autoplay is only passed on in the DOWNLOADED broadcast.
				boolean autoPlay = intent.getBooleanExtra(INTENT_EXTRA_AUTOPLAY, false);
				broadcastDownloaded(fromUri, f.getAbsolutePath(), autoPlay);
			}
		}
	}
	
	private void broadcastCancelled(String fromUri) {
		Intent i = new Intent();
		i.setAction(ACTION_CANCELLED);
		i.putExtra(INTENT_EXTRA_FROM_URI, fromUri);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(i);
	}

	private void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
		Intent i = new Intent();
		i.setAction(ACTION_DOWNLOADED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(INTENT_EXTRA_FROM_URI, fromUri);
		i.putExtra(INTENT_EXTRA_TO_PATH, toPath);
		i.putExtra(INTENT_EXTRA_AUTOPLAY, autoPlay);
		sendBroadcast(i);
	}

	private void broadcastError(String fromUri, String errorMessage) {
		Intent i = new Intent();
		i.setAction(ACTION_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(INTENT_EXTRA_FROM_URI, fromUri);
		i.putExtra(INTENT_EXTRA_ERROR_MESSAGE, errorMessage);
		sendBroadcast(i);
	}

	/**
	 * Package-private, unlike the other broadcast helpers; sends both byte counts as given.
	 */
	final void broadcastProgress(String fromUri, long progressBytes, long totalBytes) {
		Intent i = new Intent();
		i.setAction(ACTION_PROGRESS);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(INTENT_EXTRA_FROM_URI, fromUri);
		i.putExtra(INTENT_EXTRA_PROGRESS_BYTES, progressBytes);
		i.putExtra(INTENT_EXTRA_TOTAL_BYTES, totalBytes);
		sendBroadcast(i);
	}

	/**
	 * Returns the target file, or null after an IOException once an ERROR has been broadcast. A
	 * directory as toPath gets a name guessed from the URI, so a URI ending in /a.mp3 saved to a
	 * folder becomes a.mp3 inside it.
	 */
	private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection<String> unacceptableMimeTypes, boolean overwrite) {
		if (fromUri!=null && toPath!=null) {
			File file = new File(toPath);
			if (file.isDirectory()) {
				String filename = URLUtil.guessFileName(fromUri, null, null);
				if (filename==null)
					throw new IllegalArgumentException("Could not determine filename.");
				file = new File(file, filename);
			}
			// With overwrite false and the file present, no request is made and the existing file
			// is returned, so it is still reported as DOWNLOADED.
			if (overwrite || !file.exists()) {				
				WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				// The lock is not reference counted, so the single release in finally frees it.
				WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
				try {
					if (wifiLock!=null) {
						wifiLock.setReferenceCounted(false);
						try {
							// A failed acquire is only logged; the download goes on without the
							// lock.
							wifiLock.acquire();
						} catch (UnsupportedOperationException ex) {
							ex.printStackTrace();
						}
					}
					
					// DOWNLOADING goes out with the resolved absolute path before any connection
					// is opened.
					broadcastDownloading(fromUri, file.getAbsolutePath());
					// Stored in the field before connecting so that onStartCommand and onDestroy
					// can flag the task while it runs; a cancel that came before it reaches it here.
					downloadTask = new DownloadTask(this, fromUri);
					DownloadTask task = this.downloadTask;
					if (cancelled)
						task.cancelled = true;
					if (fromUri == null)
						throw new IllegalArgumentException("spec cannot be null");
					// Opened with the caller's accept header and timeouts of 30000 and 60000
					// milliseconds.
					HttpURLConnection connection = HttpHelper.openConnection(fromUri, acceptHeader, null, 30000, 60000);
					if (connection != null) {
						// The content-type check runs only when a list was supplied. A match
						// throws FileNotFoundException, an IOException, so it ends as an ERROR
						// broadcast with that message.
						if (unacceptableMimeTypes != null && HttpHelper.hasUnacceptableContentType(connection, unacceptableMimeTypes))
							throw new FileNotFoundException("Unacceptable content-type.");
						HttpHelper.download(connection, file, task);
					}
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					broadcastError(fromUri, e.getMessage());
				} finally {
					// isHeld guards the release because the acquire may have failed.
					if (wifiLock!=null && wifiLock.isHeld())
						wifiLock.release();
				}
			} else {
				return file;
			}
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			String action = intent.getAction();
			if (action!=null && action.equals(ACTION_CANCEL)) {
				String uri = intent.getStringExtra(INTENT_EXTRA_FROM_URI);
				// A null extra cancels whatever is running. A non-empty URI must equal the current
				// one, and an empty string cancels nothing.
				if (uri==null || (uri.length()>0 && uri.equals(fromUri))) {
					cancelled = true;
					if (downloadTask!=null)
						downloadTask.cancelled = true;
					broadcastCancelled(fromUri);
					// Stops the whole service, not just the matched download.
					stopSelf();
				}
				// Not queued for the worker, which would take it for a download without a target.
				return START_NOT_STICKY;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sent once per download, just before connecting, with the file path that will be written.
	 */
	private void broadcastDownloading(final String fromUri, final String toPath) {
		Intent i = new Intent();
		i.setAction(ACTION_DOWNLOADING);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(INTENT_EXTRA_FROM_URI, fromUri);
		i.putExtra(INTENT_EXTRA_TO_PATH, toPath);
		sendBroadcast(i);
	}

}
