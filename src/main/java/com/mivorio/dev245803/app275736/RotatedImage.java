/*
 * Holds a bitmap and a rotation in degrees, and caches the size of the axis-aligned box the bitmap
 * fills when rotated about its center.
 */
package com.mivorio.dev245803.app275736;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedImage {
	public RotatedImage() {
		setBitmap(null);
	}

	// The original bitmap
	Bitmap bitmap;
	// Width/height of the original bitmap
	int originalWidth;
	int originalHeight;
	// Width/height of the rotated bitmap
	int width;
	int height;
	// Rotation in degrees
	int rotation = 0;

	/**
	 * Rotates the original rectangle about its center and takes its bounds, so a 100x50 bitmap at
	 * 90 degrees gives width 50 and height 100.
	 */
	final void computeRotatedSize() {
		int halfWidth = originalWidth / 2;
		Matrix m = new Matrix();
		m.preTranslate(-halfWidth, -(originalHeight / 2));
		m.postRotate(rotation);
		m.postTranslate(halfWidth, halfWidth);
		RectF r = new RectF(0, 0, originalWidth, originalHeight);
		m.mapRect(r);
		width = (int)r.width();
		height = (int)r.height();
		return;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap leaves the previous sizes unchanged.
		if (this.bitmap != null) {
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
			computeRotatedSize();
		}
		return;
	}
}
