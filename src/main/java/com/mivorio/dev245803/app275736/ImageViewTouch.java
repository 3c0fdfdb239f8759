/*
 * Adds touch zoom to an image view. Each touch event goes first to a touch tracker that reports to
 * zoomHandler, and to a GestureDetector driven by gestureListener only while no tracked gesture is
 * in progress. onInit builds these helpers and sets the step state that computeZoom cycles. After
 * a finger lifts, a scale below 1 or above the maximum is animated back into range.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ImageViewTouchBase with touch gesture support for zooming.
 */

public class ImageViewTouch extends ImageViewTouchBase {

	TouchTracker touchTracker;
	protected ZoomHandler zoomHandler;
	protected GestureDetector gestureDetector;
	protected float scale;

	protected boolean scrolled;

	protected int zoomDirection;
	protected float zoomStep;
	protected int touchSlop;
	protected GestureListener gestureListener;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Computes the new zoom factor.
	 * 
	 * @param scale
	 *            The current scale factor
	 * @param maxZoom
	 *            The maximum scale factor
	 * @return The new scale factor to be applied
	 */
	protected final float computeZoom(float scale, float maxZoom) {
		float zoomTo;

		if (zoomDirection == 1) { // zoom in
			zoomTo = scale + zoomStep;

			// This jumps to maxZoom once a further step would not fit below it. With maxZoom 3 the
			// step is 1: scale 1 gives 2, then 2 gives 3 and flips direction, and the next call
			// returns 1.
			if (zoomStep * 2.0f + scale > maxZoom) {
				zoomTo = maxZoom;
				zoomDirection = -1;
			}
		} else { // zoom out
			zoomTo = 1.0f;
			zoomDirection = 1;
		}

		return zoomTo;
	}

	@Override
	protected final void onInit() {
		super.onInit();

		touchSlop = ViewConfiguration.getTouchSlop();

		gestureListener = new GestureListener(this);
		zoomHandler = new ZoomHandler(this);
		// The SDK string is parsed as an int; below Froyo (API 8) the legacy tracker is used.
		touchTracker = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO ? new LegacyTouchTracker(getContext())
				: new MultiTouchTracker(getContext());
		touchTracker.listener = zoomHandler;

		// The four-argument constructor passes ignoreMultitouch as true.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		else
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

		scale = 1.0f;
		zoomDirection = 1;
		// Sets the step to a third of the maximum zoom for computeZoom.
		zoomStep = getMaxZoom() / 3f;
	}

	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);

		// During a tracked gesture the stored scale keeps its value from before the gesture.
		if (!touchTracker.isInProgress())
			this.scale = scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchTracker.onTouchEvent(event);

		if (!touchTracker.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			scrolled = false;
			break;

		case MotionEvent.ACTION_DOWN:
			scrolled = false;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Both snap-backs use zoomTo, with 50 for a scale below 1 against 500 for one above
			// the maximum; every event is consumed by returning true.
			if (getScale() < 1f) {
				zoomTo(1f, 50f);
			}

			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500f);
			}
		}

		return true;
	}
}
