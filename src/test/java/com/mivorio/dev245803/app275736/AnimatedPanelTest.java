/*
 * Runs an anonymous AnimatedPanel inside a LinearLayout used as a Robolectric activity's content,
 * with the panel's setup outcome taken from a field. One test shows the panel and advances the
 * paused main looper on either side of a 20-second mark. The other inflates the panel through a
 * ViewStub and checks its minimum height and visibility.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnimatedPanelTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final LinearLayout container = new LinearLayout(activity);
  private boolean setupResult = true;
  private final AnimatedPanel panel = new AnimatedPanel() {
    @Override protected boolean isAvailable() { return true; }
    // setupResult is read at call time, so each inflateInStub call can choose success or failure.
    @Override protected boolean setup(View view) { return setupResult; }
    @Override protected int layoutId() { return android.R.layout.simple_list_item_1; }
    // This must match the id that inflateInStub gives the ViewStub, or the panel cannot find the
    // stub.
    @Override protected int stubId() { return 42; }
  };

  @Test
  public void showAddsThePanelAndSlidesItOutAfterTwentySeconds() {
    activity.setContentView(container);
    assertTrue(panel.show(activity, container, LayoutMode.UP));
    View shown = container.getChildAt(0);
    // After 19 seconds the panel still shows; after 2 more, 21 in all, it has slid out.
    ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
    assertEquals(View.VISIBLE, shown.getVisibility());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(View.GONE, shown.getVisibility());
  }

  private View inflateInStub(boolean setupSucceeds) {
    ViewStub stub = new ViewStub(activity);
    stub.setId(42);
    container.addView(stub);
    setupResult = setupSucceeds;
    assertEquals(setupSucceeds, panel.inflateInStub(activity));
    // Inflating a ViewStub puts the new view at the stub's own index. The stub was added last, so
    // the inflated view is the last child.
    return container.getChildAt(container.getChildCount() - 1);
  }

  @Test
  public void inflatesIntoTheStubAtLeastFiftyDpHighAndHidesItWhenSetupFails() {
    activity.setContentView(container);
    float density = activity.getResources().getDisplayMetrics().density;
    View inflated = inflateInStub(true);
    // 50 dp converted to pixels and rounded, for example 100 pixels at density 2.
    assertEquals(Math.round(50 * density), inflated.getMinimumHeight());
    assertEquals(View.VISIBLE, inflated.getVisibility());
    assertEquals(View.GONE, inflateInStub(false).getVisibility());
  }
}
