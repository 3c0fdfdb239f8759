/*
 * Drives ImageViewTouch with synthetic MotionEvents inside a Robolectric activity that shows a
 * 200×100 bitmap, with the first finger at the view's centre. Each event moves time 50 ms forward,
 * so two quick taps form a double tap. settledScale idles the main looper for one second so that
 * animated zooms finish before the scale is read. One test checks the double-tap steps 2, 3, 1;
 * the other pinches past both limits and checks the spring-back.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {
  private ImageViewTouch view;
  private float x;
  private float y;
  private long time = 1000;

  @Before
  public void showImage() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    view = new ImageViewTouch(activity, Robolectric.buildAttributeSet().build());
    activity.setContentView(view);
    view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
    // Layout must run first, or the width and height used for the centre would still be 0.
    ShadowLooper.idleMainLooper();
    x = view.getWidth() / 2f;
    y = view.getHeight() / 2f;
  }

  /** Sends an event with one finger at the centre and, for spread >= 0, a second one that far right. */
  private void touch(int action, float spread) {
    // A negative spread sends one pointer; any other value adds pointer 1 at that distance to the
    // right of pointer 0.
    int count = spread < 0 ? 1 : 2;
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = x + i * spread;
      coords[i].y = y;
    }
    time += 50;
    // downTime stays 1000 for every event. The remaining arguments are zero meta and button state,
    // precision 1, and zero device, edge flags, source and flags.
    view.onTouchEvent(MotionEvent.obtain(1000, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  private float settledScale() {
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return view.getScale();
  }

  @Test
  public void doubleTapsStepUpToMaxZoomThenBackToOne() {
    float[] expected = {2f, 3f, 1f};
    for (float scale : expected) {
      for (int tap = 0; tap < 2; tap++) {
        touch(MotionEvent.ACTION_DOWN, -1);
        touch(MotionEvent.ACTION_UP, -1);
      }
      assertEquals(scale, settledScale(), 0.01f);
      // A one-second gap keeps the next pair of taps from joining the previous tap sequence.
      time += 1000;
    }
  }

  @Test
  public void pinchFollowsTheFingersThenSpringsBackIntoOneToMaxZoom() {
    // Each row holds the start spread, the end spread, and the expected settled scale. Spreading
    // from 200 to 1200 overshoots past 3 and settles at 3; closing from 1200 to 200 drops below 1
    // and settles at 1.
    float[][] pinches = {{200, 1200, 3f}, {1200, 200, 1f}};
    for (float[] pinch : pinches) {
      touch(MotionEvent.ACTION_DOWN, -1);
      // The pointer index, 1, is packed into the action's upper bits.
      touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pinch[0]);
      for (int step = 1; step <= 8; step++) {
        // Eight equal steps. For the first pinch the spread goes 325, 450, and so on up to 1200.
        touch(MotionEvent.ACTION_MOVE, pinch[0] + (pinch[1] - pinch[0]) * step / 8);
      }
      float pinched = view.getScale();
      // Shows that the pinch itself went past the limits before the spring-back.
      assertTrue(pinched > 3f || pinched < 1f);
      touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pinch[1]);
      touch(MotionEvent.ACTION_UP, -1);
      assertEquals(pinch[2], settledScale(), 0.01f);
    }
  }
}
