/*
 * Binds the activity to the audio cache service. On connect it stores the service and the bound
 * flag on the shared Radio34149 instance and selects the cache file. On disconnect it clears both.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
	final Radio34149 radio;
	
	CacheServiceConnection3(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		radio.cacheServiceBound = true;
		// The service reference is stored first, so the file selection runs on the instance the
		// activity now holds.
		radio.audioCacheService.selectCacheFile("Radio34149_cache.dat");
		return;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.cacheServiceBound = false;
		radio.audioCacheService = null;
		return;
	}
}
