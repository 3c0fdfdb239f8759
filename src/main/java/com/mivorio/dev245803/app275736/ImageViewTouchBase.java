package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (base matrix) with the user's zoom and pan on top
 * (supplementary matrix). Scale 1 is the fitted size.
 */
public abstract class ImageViewTouchBase extends ImageView {
	// Delay between two steps of an animated zoom, about one display frame.
	static final int FRAME_MS = 16;

	final RotatedImage image = new RotatedImage();
	final Matrix baseMatrix = new Matrix();
	final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	protected void onInit() {
		setScaleType(ScaleType.MATRIX);
	}

	protected void onScaleChanged(float scale) {
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return 3f;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		image.setBitmap(bitmap);
		suppMatrix.reset();
		fitBitmap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBitmap();
	}

	/**
	 * Scales the rotated bitmap to fit the view, centred.
	 */
	private void fitBitmap() {
		baseMatrix.reset();
		if (image.bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float fit = Math.min((float) getWidth() / image.width, (float) getHeight() / image.height);
			baseMatrix.postTranslate(-image.originalWidth / 2f, -image.originalHeight / 2f);
			baseMatrix.postRotate(image.rotation);
			baseMatrix.postScale(fit, fit);
			baseMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
		updateMatrix();
	}

	/**
	 * Animates the zoom around the view's centre to scale over durationMs, easing out.
	 */
	public void zoomTo(final float scale, final float durationMs) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float step = Easing.easeOutCubic(elapsed, scale - startScale, durationMs);
				zoomTo(startScale + step, getWidth() / 2f, getHeight() / 2f);
				if (elapsed < durationMs) {
					handler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		keepInView();
		updateMatrix();
		onScaleChanged(scale);
	}

	void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		keepInView();
		updateMatrix();
	}

	/**
	 * Centres the image along an axis where it is smaller than the view, else closes any gap at an
	 * edge.
	 */
	private void keepInView() {
		if (image.bitmap != null) {
			RectF rect = new RectF(0, 0, image.originalWidth, image.originalHeight);
			displayMatrix().mapRect(rect);
			suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()),
					shift(rect.top, rect.bottom, getHeight()));
		}
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - end - start) / 2f;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private Matrix displayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void updateMatrix() {
		setImageMatrix(displayMatrix());
	}
}
