/*
 * Shows the service's playback position on the seek bar and in the time text. It reposts itself
 * once a second only while the service reports playing, so the loop stops on its own when playback
 * stops.
 */
package com.mivorio.dev245803.app275736;

final class ProgressUpdater implements Runnable {
	final Radio34146 radio;

	ProgressUpdater(Radio34146 container) {
		radio = container;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int currentPosition = radio.audioService.getCurrentPosition();
				// A position of -1 shows 0:00 but is still passed to the seek bar.
				if (currentPosition != -1) {
					radio.seekBar.setProgress(currentPosition);
					radio.setTimeText(TimeFormatter.formatTime(currentPosition));
				} else {
					radio.seekBar.setProgress(currentPosition);
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressUpdater, 1000);
				}
			} else {
				// Without a seek bar only the time text updates, and the repost goes through the
				// time view.
				int currentPosition = radio.audioService.getCurrentPosition();
				if (currentPosition != -1) {
					radio.setTimeText(TimeFormatter.formatTime(currentPosition));
				} else {
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.currentTimeView.postDelayed(radio.progressUpdater,
							1000);
				}
			}
		}
	}
}
