package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Below API level 8 there is no pinch detection: no pinch is ever in progress.
 */
final class LegacyTouchTracker extends TouchTracker {
	LegacyTouchTracker(Context context) {
		super(context);
	}

	@Override
	void onTouchEvent(MotionEvent event) {
	}

	@Override
	boolean isInProgress() {
		return false;
	}
}
