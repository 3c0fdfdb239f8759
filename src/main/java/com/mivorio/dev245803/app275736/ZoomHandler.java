package com.mivorio.dev245803.app275736;

import android.view.ScaleGestureDetector;

/**
 * Zooms with the fingers around their focus, past the limits too: the view springs back into them
 * when a finger lifts.
 */
final class ZoomHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private final ImageViewTouch view;

	ZoomHandler(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.zoomTo(view.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		// The next double tap zooms in again from wherever the pinch left the image.
		view.zoomDirection = 1;
		return true;
	}
}
