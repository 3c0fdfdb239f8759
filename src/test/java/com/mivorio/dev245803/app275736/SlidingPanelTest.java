/*
 * Checks under Robolectric that a SlidingPanel given a 500 ms duration attribute opens on toggle
 * and, on the next toggle, stays visible while it slides out and turns GONE once that time has
 * passed. It also checks that the panel's open state survives being written to a parcel and
 * restored into a fresh panel.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final AttributeSet attrs =
      Robolectric.buildAttributeSet().addAttribute(R.attr.duration, "500").build();

  private SlidingPanel attachedPanel() {
    SlidingPanel panel = new SlidingPanel(activity, attrs);
    activity.setContentView(panel);
    // Runs the work queued on the main looper, so the panel is set up before the caller toggles
    // it.
    ShadowLooper.idleMainLooper();
    return panel;
  }

  private static void closeAfterDuration(SlidingPanel panel) {
    panel.toggle();
    // The 500 comes from the duration attribute built into attrs.
    assertEquals(500, panel.getAnimation().getDuration());
    assertEquals(View.VISIBLE, panel.getVisibility()); // still sliding out
    // Advancing one second, twice the duration, lets the slide-out animation finish.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(View.GONE, panel.getVisibility());
  }

  @Test
  public void togglesOverItsDurationAndKeepsOpenStateAcrossRecreation() {
    SlidingPanel panel = attachedPanel();
    panel.toggle();
    assertEquals(View.VISIBLE, panel.getVisibility());
    closeAfterDuration(panel);

    // Reopens the panel so that the saved state records it as open.
    panel.toggle();
    Parcel parcel = Parcel.obtain();
    panel.onSaveInstanceState().writeToParcel(parcel, 0);
    // Rewinds the parcel so createFromParcel reads from the start of what was just written.
    parcel.setDataPosition(0);
    SlidingPanel recreated = attachedPanel();
    recreated.onRestoreInstanceState((Parcelable) SlidingPanel$SavedState.CREATOR.createFromParcel(parcel));
    closeAfterDuration(recreated); // it knew it was open, so the toggle closes it
  }
}
