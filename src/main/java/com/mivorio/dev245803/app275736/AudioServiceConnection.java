/*
 * Links the audio service to the cache service: on connect it casts the binder, stores the cache
 * service and sets the bound flag, and on disconnect it clears both.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Connection to the AudioCacheService
final class AudioServiceConnection implements ServiceConnection {
  final AudioService service;

  AudioServiceConnection(AudioService service) {
    this.service = service;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    // The binder must be a ServiceBinder or this cast throws.
    service.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    service.cacheBound = true;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    service.cacheBound = false;
    service.cacheService = null;
  }
}
