/*
 * Loads an AudioCacheMap from a private file whose name comes in the intent. It reads the whole
 * file, unmarshals it into a Parcel and rebuilds the map through CREATOR. The result is broadcast
 * as LOADED with the map, or as ERROR, and both broadcasts echo the file name.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a cache map that AudioCacheSaver wrote to the app's private files and broadcasts it. A
 * file that doesn't exist yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {

	public static final String ACTION_LOADED =
			"com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.LOADED";
	public static final String ACTION_ERROR =
			"com.mivorio.dev245803.app275736.AudioCacheLoader.broadcast.ERROR";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
		Intent i = new Intent();
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
		try {
			AudioCacheMap map;
			try {
				map = read(fileName);
			} catch (FileNotFoundException e) {
				// A first run has no file yet, so this still counts as LOADED, with an empty map.
				map = new AudioCacheMap();
			}
			i.setAction(ACTION_LOADED);
			i.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, map);
		} catch (IOException | RuntimeException e) {
			// a corrupt file fails while unparcelling
			e.printStackTrace();
			i.setAction(ACTION_ERROR);
		}
		// Exactly one broadcast is sent per request, whatever the outcome.
		sendBroadcast(i);
	}

	private AudioCacheMap read(String fileName) throws IOException {
		FileInputStream in = openFileInput(fileName);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// The whole file is buffered, because unmarshall needs the complete byte array.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so it is rewound before
			// reading.
			parcel.setDataPosition(0);
			return (AudioCacheMap) AudioCacheMap.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}
}
