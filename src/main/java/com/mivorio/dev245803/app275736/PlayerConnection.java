/*
 * Handles binding to the audio service. On connect it stores the service on Radio34149, refreshes
 * the progress display, starts the blink timer when the playlist is paused, and reconciles the
 * playlist between the activity and the service. On disconnect it only clears serviceBound and
 * leaves audioService set.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection implements ServiceConnection {
	final Radio34149 radio;
	
	PlayerConnection(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder)service).getService();
		radio.serviceBound = true;
		radio.updateProgress();
		if (radio.audioService != null && 
			radio.isPlaylistPlaying() && 
			radio.audioService.getState() == PlaybackState.Paused) {
			radio.blinkTimer.start();
		}
		if (radio.playlist != null && radio.audioService != null) {
			Playlist playlist = radio.audioService.getPlaylist();
			// If the service has no playlist or an empty one, the activity's copy is pushed to it.
			if (playlist == null || playlist.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.syncPlaylist();
				radio.audioService.setUseCache(false);
			} else {
				// A different non-empty playlist in the service is left alone. When the playlists
				// match, the service's instance replaces the activity's copy and the adapter is
				// repointed to it, so the activity, service and list share one object.
				if (radio.playlist.isSamePlaylist(playlist)) {
					radio.playlist = playlist;
					radio.audioService.syncPlaylist();
					radio.audioService.setUseCache(false);
					PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			}
		}
		return;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.serviceBound = false;
		return;
	}
}
