/*
 * Turns the audio service's broadcasts into updates of Radio34149's player controls, and does
 * nothing unless the service holds the activity's playlist. STATE_CHANGED resets or resumes the
 * seek bar, time text, play/pause buttons and blink timer, then redraws the list. POSITION_CHANGED
 * moves the time text and seek bar, and NOW_PLAYING_TEXT_CHANGED and ERROR set the track title. It
 * works directly on the package-private fields and methods of the activity that constructed it, so
 * it must only be registered while that activity's views exist.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio34149$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * onStart creates one instance per registration and passes the activity whose views it
	 * updates.
	 */
	public Radio34149$AudioServiceReceiver(final Radio34149 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts about a playlist other than the one shown are dropped, so another playlist's
		// progress never moves this screen's controls.
		if (activity.isPlaylistPlaying()) {
			if ("com.mivorio.dev245803.app275736.broadcast.STATE_CHANGED".equals(action)) {
				final String stateName = intent
						.getStringExtra("com.mivorio.dev245803.app275736.extra.STATE");
				intent.getIntExtra(
						"com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 0);
				// The STATE extra must be the exact name of a PlaybackState constant; a null or
				// unknown name makes valueOf throw.
				final PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Stopped:
					// Only the Stopped branch looks the seek bar up; the other branches use it
					// only if it was already found.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity
								.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					activity.updatePlayPauseButtons(false);
					// The blink timer is stopped and the time text forced visible so the text is
					// not left in whatever visibility the timer last set.
					if (activity.blinkTimer != null
							&& activity.currentTimeView != null) {
						activity.blinkTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// The title is blanked only when it does not already read the no_track text,
					// so that placeholder survives a stop.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity
									.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					// While paused the blink timer runs, and the time text is left as the last
					// position.
					if (activity.blinkTimer != null) {
						activity.blinkTimer.start();
					}
					break;
				case Playing:
					activity.updateProgress();
					activity.updatePlayPauseButtons(true);
					if (activity.blinkTimer != null
							&& activity.currentTimeView != null) {
						activity.blinkTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				case Preparing:
					// Preparing shows the upcoming title and resets the time to zero before any
					// position broadcast arrives.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if (activity.blinkTimer != null
							&& activity.currentTimeView != null) {
						activity.blinkTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					break;
				default:
					break;
				}
				// Refresh the list in case the playing track
				// changed.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev245803.app275736.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int position = intent.getIntExtra(
							"com.mivorio.dev245803.app275736.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(TimeFormatter
							.formatTime(position));
				} else {
					int position = intent.getIntExtra(
							"com.mivorio.dev245803.app275736.extra.SEEK_POSITION", 0);
					activity.setCurrentTimeText(TimeFormatter
							.formatTime(position));
				}
			} else if ("com.mivorio.dev245803.app275736.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String title = intent
						.getStringExtra("com.mivorio.dev245803.app275736.extra.NOW_PLAYING_TEXT");
				// An empty title falls back to no_track. A real title is blanked when the service
				// is stopped and the current status is not no_track; for example, title "X" with
				// state Stopped and status "Y" shows "".
				if (title == null || title.length() == 0) {
					title = activity.getString(R.string.no_track);
				} else {
					if (activity.audioService != null
							&& activity.audioService.getState() == PlaybackState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity
									.getString(R.string.no_track))) {
						title = "";
					}
				}
				activity.setTrackTitle(title);
			} else if ("com.mivorio.dev245803.app275736.broadcast.TRACK_CHANGED".equals(action)) {

			} else if ("com.mivorio.dev245803.app275736.broadcast.ERROR".equals(action)) {
				String message = intent
						.getStringExtra("com.mivorio.dev245803.app275736.extra.ERROR_MESSAGE");
				// A missing message leaves the current title as it is.
				if (message != null) {
					activity.setTrackTitle(message);
				}
			}
		}
	}

	final Radio34149 activity;
}
