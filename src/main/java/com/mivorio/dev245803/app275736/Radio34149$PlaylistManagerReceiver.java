/*
 * Applies the results of the playlist manager service to Radio34149. A loaded or expanded playlist
 * replaces the activity's playlist, gets repeat mode OFF and the current shuffle mode, is synced
 * into the audio service and shown in the list. A loaded playlist is also saved.
 * PLAYLIST_NOT_LOADED starts an expansion, and an expansion result or ERROR_EXPANDING hides the
 * refresh spinner.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio34149$PlaylistManagerReceiver extends BroadcastReceiver {

	public Radio34149$PlaylistManagerReceiver(final Radio34149 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// See if the audio service is playing this playlist
			boolean playing = (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist)));
			// Load it to the current playlist
			RepeatMode repeatMode = RepeatMode.OFF;
			// The mode is read before the playlist is replaced; getPlaylistMode prefers the
			// activity's playlist, so the new playlist keeps the old shuffle setting.
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist p = (Playlist) intent
					.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
			if (p != null) {
				// "playing" was computed against the previous playlist before this assignment; it
				// is also true when the service has no playlist yet.
				activity.playlist = p;
				// Repeat mode is reset to OFF on every load, whatever it was before.
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				activity.syncServicePlaylist(activity.playlist);

				activity.refreshListAdapter(activity.getListView());
				activity.savePlaylist();
				// syncServicePlaylist returns early when the service holds a different playlist;
				// this second hand-over only runs when the service was on this playlist or had
				// none.
				if (playing) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
				// After a load, the time text and buttons are refreshed, and the blink timer
				// restarts if the service is paused on this playlist.
				activity.updateProgress();
				if (activity.audioService != null && activity.isPlaylistPlaying()) {
					if (activity.audioService.getState() == PlaybackState.Paused) {
						if (activity.blinkTimer != null) {
							activity.blinkTimer.start();
						}
					}
				}
			}
		} else if ("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// When no stored playlist could be loaded, a fresh expansion is requested instead.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// See if the audio service is playing this playlist
			boolean playing = (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist)));
			// Load it to the current playlist
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist p = (Playlist) intent
					.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
			if (p != null) {
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				activity.syncServicePlaylist(activity.playlist);

				activity.refreshListAdapter(activity.getListView());
				if (playing) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
			}
			// The spinner is hidden even when the broadcast carried no playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusStr = intent
					.getStringExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS");
			if (statusStr != null) {
				// STATUS must name a PlaylistStatus constant; an unknown name makes valueOf throw.
				PlaylistStatus status = PlaylistStatus
						.valueOf(statusStr);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}

	final Radio34149 activity;
}
