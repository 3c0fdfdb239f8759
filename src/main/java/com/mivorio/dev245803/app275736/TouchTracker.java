/*
 * Base for pinch tracking: subclasses feed touch events in and say whether a gesture is under way.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Follows pinch gestures and reports them to listener.
 */
abstract class TouchTracker {
	final Context context;
	/**
	 * Not set by the constructor; it stays null until assigned.
	 */
	ScaleGestureDetector.OnScaleGestureListener listener;

	TouchTracker(Context context) {
		this.context = context;
	}

	abstract void onTouchEvent(MotionEvent event);

	abstract boolean isInProgress();
}
