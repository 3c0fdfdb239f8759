/*
 * Mirrors AudioService broadcasts onto the Radio34146 screen by writing straight into the
 * activity's package-visible fields and calling its UI helpers. A broadcast is dropped unless
 * isPlayingThisPlaylist() holds, so a service busy with another playlist never changes this list.
 * STATE_CHANGED drives the play/pause buttons, the seek bar, the time text and the blink timer,
 * then redraws the list. POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED and ERROR each update one
 * piece of text. The activity creates an instance in onStart and unregisters it in onStop.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio34146$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Owning activity; this receiver reads and writes the same fields that the activity's own
     * methods and Radio34146$PlaylistManagerReceiver use.
     */
    final Radio34146 activity;

    public Radio34146$AudioServiceReceiver(Radio34146 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the playlist the service is playing may change this screen; with no bound service
        // isPlayingThisPlaylist() is false and the broadcast is ignored.
        if (this.activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev245803.app275736.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev245803.app275736.extra.STATE");
                intent.getIntExtra("com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 0);
                // valueOf needs the exact enum constant name: a missing STATE extra throws
                // NullPointerException and an unknown name throws IllegalArgumentException, and
                // both escape onReceive.
                PlaybackState playbackState = PlaybackState.valueOf(state);
                switch (playbackState) {
                    // Preparing counts as playing for the buttons, and the seek bar and time
                    // restart at zero before any POSITION_CHANGED arrives.
                    case Preparing : {
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        // Paused starts the blink timer; Preparing, Stopped and Playing stop it
                        // and reset the time view to VISIBLE.
                        if (this.activity.blinkTimer != null  && this.activity.currentTimeView != null) {
                            this.activity.blinkTimer.stop();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeText("0:00");
                        break;
                    }
                    case Stopped: {
                        // onStop clears seekBar, so Stopped looks it up again here; the other
                        // states use it only when it is already cached.
                        if (this.activity.seekBar == null) {
                            this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seekbar);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeText("0:00");
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.blinkTimer != null  &&  this.activity.currentTimeView != null) {
                            this.activity.blinkTimer.stop();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        // The title is cleared on stop unless it already shows the no_track text,
                        // which is kept; a null statusText leaves the title as it is.
                        if (this.activity.statusText != null  &&  !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        // updatePlaybackUi refreshes the title, time and buttons and, while the
                        // service reports playing, posts progressUpdater after 1000 ms.
                        this.activity.updatePlaybackUi();
                        this.activity.updatePlayPauseButtons(true);
                        if (this.activity.blinkTimer != null  &&  this.activity.currentTimeView != null) {
                            this.activity.blinkTimer.stop();
                            this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    case Paused: {
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.blinkTimer != null) {
                            this.activity.blinkTimer.start();
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Runs after every STATE_CHANGED, including states with no case, so the adapter
                // rebinds its rows after each state change.
                BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev245803.app275736.broadcast.POSITION_CHANGED".equals(action)) {
                // The SEEK_POSITION extra (default 0) goes through TimeFormatter for the text and,
                // when the seek bar is cached, straight into setProgress; without the seek bar
                // only the text changes.
                if (this.activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev245803.app275736.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setTimeText(TimeFormatter.formatTime(position));
                }
                else {
                    this.activity.setTimeText(TimeFormatter.formatTime(intent.getIntExtra("com.mivorio.dev245803.app275736.extra.SEEK_POSITION", 0)));
                }
            }
            else if ("com.mivorio.dev245803.app275736.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev245803.app275736.extra.NOW_PLAYING_TEXT");
                // A null or empty text falls back to the no_track string.
                if (nowPlayingText == null  ||  nowPlayingText.length() == 0) {
                    nowPlayingText = this.activity.getString(R.string.no_track);
                }
                else if (this.activity.audioService != null) {
                    // While the service is stopped, a non-empty text is blanked unless statusText
                    // is null or already equals no_track, matching what the Stopped case does.
                    if (this.activity.audioService.getState() == PlaybackState.Stopped  &&  this.activity.statusText != null  &&   !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                this.activity.setTrackTitle(nowPlayingText);
            }
            else if ("com.mivorio.dev245803.app275736.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev245803.app275736.extra.ERROR_MESSAGE");
                // A missing message leaves the current title unchanged.
                if (errorMessage != null) {
                    this.activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
