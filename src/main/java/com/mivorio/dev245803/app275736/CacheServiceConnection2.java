/*
 * Tracks the cache service binding for the radio screen. On connect it stores the service, sets
 * cacheEnabled and selects the screen's cache file. On disconnect it clears both.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
  implements ServiceConnection
{
  final Radio34147 radio;

  CacheServiceConnection2(Radio34147 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
    // Set on every connect, and only the disconnect callback clears it.
    this.radio.cacheEnabled = true;
    this.radio.audioCacheService.selectCacheFile("Radio34147_cache.dat");
  }
  
  /**
   * A disconnect clears cacheEnabled and drops the cache service.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.cacheEnabled = false;
    this.radio.audioCacheService = null;
  }
}
