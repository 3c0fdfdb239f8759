/*
 * Checks that a ScrollingTextView set up as a single-line marquee scrolls while another view holds
 * input focus, and keeps scrolling after its window loses focus. Whether it scrolls is read
 * through reflection from TextView's private mMarquee: the marquee must exist and report not
 * stopped.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScrollingTextViewTest {
  @Test
  public void marqueeScrollsWithoutFocusAndGoesOnWhenTheWindowLosesFocus() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
    Activity activity = controller.get();
    ScrollingTextView title = new ScrollingTextView(activity, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.singleLine, "true")
        .addAttribute(android.R.attr.ellipsize, "marquee")
        .addAttribute(android.R.attr.text, "A track title far too long to fit on one line of the screen")
        .build());
    EditText search = new EditText(activity);
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Only 40 px wide, so the text overflows and the marquee has something to scroll.
    layout.addView(title, 40, LinearLayout.LayoutParams.WRAP_CONTENT); // narrower than its text
    layout.addView(search);
    activity.setContentView(layout); // as a screen's onCreate would
    controller.start().resume().visible();
    // Input focus goes to the EditText, so the title must scroll without focus.
    search.requestFocus();
    ShadowLooper.idleMainLooper();
    // Robolectric never tells the views of the shown window that they are visible; Android does.
    title.onVisibilityAggregated(true);
    controller.windowFocusChanged(true);
    assertTrue(isScrolling(title));
    // Losing window focus must not stop a marquee that is already running.
    controller.windowFocusChanged(false);
    assertTrue(isScrolling(title));
  }

  private static boolean isScrolling(ScrollingTextView view) {
    Object marquee = ReflectionHelpers.getField(view, "mMarquee");
    // A null marquee means scrolling never started.
    return marquee != null && !(Boolean) ReflectionHelpers.callInstanceMethod(marquee, "isStopped");
  }
}
