/*
 * Toggles the current-time view between visible and invisible on each run and flips the shared
 * showTimeOnBlink flag, so the next run does the opposite.
 */
package com.mivorio.dev245803.app275736;

import android.view.View;

final class BlinkRunnable implements Runnable {
	final Radio34146 radio;

	BlinkRunnable(Radio34146 container) {
		radio = container;
	}

	@Override
	public final void run() {
		// While the view is null nothing changes, not even the flag.
		if (radio.currentTimeView != null) {
			if (radio.showTimeOnBlink) {
				radio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			radio.showTimeOnBlink = !radio.showTimeOnBlink;
		}
	}
}
