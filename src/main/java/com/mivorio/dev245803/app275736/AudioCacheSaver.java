/*
 * Saves the AudioCacheMap it receives as the marshalled bytes of its Parcel, in the private file
 * named by the intent. That is the format AudioCacheLoader reads back. It broadcasts SAVED or
 * ERROR, echoing the file name.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the cache map it is handed to the app's private files, as the bytes of its parcel.
 */
public class AudioCacheSaver extends IntentService {

	public static final String ACTION_SAVED =
			"com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.SAVED";
	public static final String ACTION_ERROR =
			"com.mivorio.dev245803.app275736.AudioCacheSaver.broadcast.ERROR";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
		AudioCacheMap map = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
		Intent i = new Intent();
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
		// ERROR is the default, so a missing map or name, or an IOException, reports failure. Only
		// a completed write switches the action to SAVED.
		i.setAction(ACTION_ERROR);
		if (map != null && fileName != null) {
			Parcel parcel = Parcel.obtain();
			try {
				map.writeToParcel(parcel, 0);
				FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				} finally {
					out.close();
				}
				i.setAction(ACTION_SAVED);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The parcel is recycled even when the file cannot be opened or written.
				parcel.recycle();
			}
		}
		sendBroadcast(i);
	}
}
