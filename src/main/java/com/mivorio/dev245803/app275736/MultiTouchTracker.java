/*
 * Passes touches to a ScaleGestureDetector made on the first event, and reports a pinch in
 * progress only once that detector exists and says so.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class MultiTouchTracker extends TouchTracker {
	// Made on the first event, once listener is set.
	private ScaleGestureDetector detector;

	MultiTouchTracker(Context context) {
		super(context);
	}

	@Override
	void onTouchEvent(MotionEvent event) {
		if (detector == null) {
			detector = new ScaleGestureDetector(context, listener);
		}
		detector.onTouchEvent(event);
	}

	@Override
	boolean isInProgress() {
		// False before any touch has arrived.
		return detector != null && detector.isInProgress();
	}
}
