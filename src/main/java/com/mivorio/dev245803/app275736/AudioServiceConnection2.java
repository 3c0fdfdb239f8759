/*
 * Connects the radio screen to the playback service. On connect it stores the service, marks it
 * bound, refreshes the playback UI and reconciles the two playlists. If the service has no
 * playlist or an empty one, the screen's playlist is pushed to it. If both hold the same playlist,
 * the screen and its adapter take the service's instance instead, so that all three share one
 * object. On disconnect only the bound flag is cleared.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2
  implements ServiceConnection
{
  final Radio34147 radio;

  AudioServiceConnection2(Radio34147 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)binder).getService());
    this.radio.serviceBound = true;
    this.radio.updatePlaybackUi();
    // If this playlist is paused in the service, the time starts blinking on connect.
    if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) && (this.radio.audioService.getState() == PlaybackState.Paused)) {
      this.radio.blinkTimer.start();
    }
    // When the service already holds a different, non-empty playlist, neither side is changed.
    if ((this.radio.playlist != null) && (this.radio.audioService != null))
    {
      Playlist servicePlaylist = this.radio.audioService.getPlaylist();
      if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
      {
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.syncPlaylist();
        this.radio.audioService.setUseCache(false);
      }
      else
      {
        boolean matches = this.radio.playlist.isSamePlaylist(servicePlaylist);
        if (matches)
        {
          // Adopting the service's instance means later changes made through either reference are
          // seen by the other.
          this.radio.playlist = servicePlaylist;
          this.radio.audioService.syncPlaylist();
          this.radio.audioService.setUseCache(false);
          PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (adapter != null) {
            adapter.setPlaylist(servicePlaylist);
          }
        }
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.serviceBound = false;
  }
}
