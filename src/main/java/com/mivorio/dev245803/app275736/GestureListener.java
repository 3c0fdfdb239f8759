/*
 * Maps gestures on an ImageViewTouch: a double tap zooms over 200 ms, and a scroll pans and sets
 * scrolled.
 */
package com.mivorio.dev245803.app275736;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		view.zoomTo(view.computeZoom(view.getScale(), view.getMaxZoom()), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
		view.scrolled = true;
		// Scroll distances run opposite to the finger's movement, so negating them moves the image
		// with the finger.
		view.panBy(-distanceX, -distanceY);
		return true;
	}
}
