/*
 * Stores the bound cache service and a bound flag on the radio when the service connects, and
 * clears both on disconnect.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Radio34146 radio;

	CacheServiceConnection(Radio34146 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder holding an AudioCacheService; any other type throws
		// ClassCastException.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		radio.cacheServiceBound = true;

		// This call goes through the field stored just above, so it must come after that
		// assignment.
		radio.audioCacheService.selectCacheFile("Radio34146_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.cacheServiceBound = false;
		radio.audioCacheService = null;
	}
}
