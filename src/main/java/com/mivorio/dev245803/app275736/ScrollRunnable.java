/*
 * Scrolls the given scroll view to the saved trackInfoScrollY offset. It is a task that can be
 * posted to run after layout.
 */
package com.mivorio.dev245803.app275736;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final Radio34149 radio;
	final ScrollView scrollView;
	
	ScrollRunnable(Radio34149 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
