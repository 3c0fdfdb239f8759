/*
 * Copies the player's position into the seek bar and time label, then reposts itself one second
 * later while the player is playing. A position of -1 is passed to the seek bar unchanged and
 * shown as 0:00. Without a seek bar, only the label is updated and the time view carries the
 * repost. Once playback stops, no further run is posted.
 */
package com.mivorio.dev245803.app275736;

final class ProgressUpdater3 implements Runnable {
	final Radio34149 radio;
	
	ProgressUpdater3(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int ms = radio.audioService.getCurrentPosition();
				if (ms != -1) {
					radio.seekBar.setProgress(ms);
					radio.setCurrentTimeText(TimeFormatter.formatTime(ms));
				} else {
					radio.seekBar.setProgress(ms);
					radio.setCurrentTimeText("0:00");
				}
				// if playback is running, schedule the next run
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressUpdater, 1000);
				}
			} else {
				int ms = radio.audioService.getCurrentPosition();
				if (ms != -1) {
					radio.setCurrentTimeText(TimeFormatter.formatTime(ms));
				} else {
					radio.setCurrentTimeText("0:00");
				}
				// if playback is running, schedule the next run
				if (radio.audioService.isPlaying()) {
					radio.currentTimeView.postDelayed(radio.progressUpdater, 1000);
				}
			}
		}
		return;
	}
}
