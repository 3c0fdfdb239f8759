package com.mivorio.dev245803.app275736;

import android.view.View;

final class BlinkTask implements Runnable {
	BlinkTask(Radio34149 radio) {
		this.radio = radio;
	}
	
	final Radio34149 radio;

	@Override
	public final void run() {
		if (radio.currentTimeView != null) {
			if (radio.showTimeOnBlink) {
				radio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Flipping showTimeOnBlink each run makes repeated runs alternate the time view between
			// visible and invisible.
			radio.showTimeOnBlink = !radio.showTimeOnBlink;
		}
		return;
	}
}
