/*
 * Turns Radio34146_PlaylistManager replies into activity state. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED replace the activity's playlist with the one in the PLAYLIST extra, reset
 * repeat to OFF, keep the previous playlist mode, hand the playlist to the service and rebind the
 * list adapter. If the service had no playlist or the same one, it is set and synced once more.
 * PLAYLIST_NOT_LOADED asks for an expansion, and an ERROR with status ERROR_EXPANDING only hides
 * the refresh spinner.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio34146$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio34146 activity;

    public Radio34146$PlaylistManagerReceiver(Radio34146 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String statusName;
        String action = intent.getAction();

        if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, so it compares the service's playlist
            // with the old one: true when the service has none or holds the same playlist.
            boolean assigned = this.activity.audioService != null  &&  (this.activity.audioService.getPlaylist() == null  ||  this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            // Read before the swap so the mode of the playlist being replaced carries over; the
            // incoming playlist's own mode is overwritten.
            PlaylistMode originalPlaylistMode = this.activity.getPlaylistMode();
            Playlist playlist = (Playlist)intent.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
            // Without a PLAYLIST extra nothing changes.
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(originalPlaylistMode);
                this.activity.attachPlaylistToService(this.activity.playlist);

                this.activity.bindPlaylistAdapter(this.activity.getListView());
                // Only the LOADED path saves here; the EXPAND request already asks the manager to
                // save after expanding.
                this.activity.savePlaylist();
                if (assigned) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
                this.activity.updatePlaybackUi();
                // A paused track of this playlist gets its blinking time display back after the
                // reload.
                if (this.activity.audioService != null  &&  this.activity.isPlayingThisPlaylist()  &&  this.activity.audioService.getState() == PlaybackState.Paused) {
                    if (this.activity.blinkTimer != null) {
                        this.activity.blinkTimer.start();
                    }
                }
            }
        }
        else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved playlist was loaded, so one is built from the resource arrays through the
            // manager.
            this.activity.expandPlaylist();
        }
        else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean assigned = this.activity.audioService != null  &&  (this.activity.audioService.getPlaylist() == null  ||  this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode originalPlaylistMode = this.activity.getPlaylistMode();
            Playlist playlist = (Playlist)intent.getParcelableExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST");
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(originalPlaylistMode);
                this.activity.attachPlaylistToService(this.activity.playlist);

                this.activity.bindPlaylistAdapter(this.activity.getListView());
                if (assigned) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
            }
            // Runs even when the PLAYLIST extra is missing, so the spinner started by
            // expandPlaylist ends on every EXPANDED reply.
            this.activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.ERROR".equals(action)) {
            statusName = intent.getStringExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws IllegalArgumentException for an unknown STATUS name; only
                // ERROR_EXPANDING has an effect. PLAYLIST_SAVED, which onStart also registers for,
                // matches no branch.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING : {
                        this.activity.hideRefreshProgress();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
