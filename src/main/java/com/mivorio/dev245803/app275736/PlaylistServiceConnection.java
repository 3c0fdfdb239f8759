/*
 * On connect it stores the audio service on the radio, refreshes the playback UI, and starts the
 * blink timer for a paused track of this playlist. It then reconciles the radio's playlist with
 * the one the service holds. Disconnect only clears the bound flag; the service reference stays.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection {
	final Radio34146 radio;

	PlaylistServiceConnection(Radio34146 container) {
		radio = container;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service)
				.getService();
		radio.serviceBound = true;

		radio.updatePlaybackUi();
		// A paused track of this playlist shows its time blinking.
		if (radio.audioService != null
				&& radio.isPlayingThisPlaylist()
				&& radio.audioService.getState() == PlaybackState.Paused) {
			radio.blinkTimer.start();
		}

        // keep the service's playlist when it already holds the same one
        if (radio.playlist != null && radio.audioService != null) {
	        Playlist servicePlaylist = radio.audioService.getPlaylist();
	        if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
		        // When the service already holds an equal playlist, the radio and the adapter
		        // adopt the service's instance, so both share one object; a different non-empty
		        // playlist is left in place and the radio's list is not pushed.
		        if (radio.playlist.isSamePlaylist(servicePlaylist)) {
			        radio.playlist = servicePlaylist;
			        radio.audioService.syncPlaylist();
			        radio.audioService.setUseCache(false);
			        PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
			        if (adapter != null) {
				        adapter.setPlaylist(servicePlaylist);
			        }
		        }
	        } else {
		        // A null or empty service playlist is replaced by the radio's, which is then
		        // synced with the cache turned off.
		        radio.audioService.setPlaylist(radio.playlist);
		        radio.audioService.syncPlaylist();
		        radio.audioService.setUseCache(false);
	        }
        }
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.serviceBound = false;
	}
}
