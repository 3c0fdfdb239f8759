/*
 * Checks two things. First, Dashboard lists one row per SCREENS entry, its title, subtitle and
 * icon arrays line up, and tapping row i starts the activity class SCREENS[i]. Second,
 * DashboardAdapter's background icon loading never leaves a stale icon in a row that was reused
 * for another position.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

  @Test
  public void listsEveryScreenAndATapOpensIt() {
    Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
    ListView list = activity.getListView();
    Resources res = activity.getResources();
    String[] titles = res.getStringArray(R.array.activity_titles);
    // Row count comes from SCREENS, while titles, subtitles and icons come from resource arrays.
    // All of them must have the same length for the rows to match.
    assertEquals(Dashboard.SCREENS.length, list.getAdapter().getCount());
    assertEquals(titles.length, res.getStringArray(R.array.activity_subtitles).length);
    assertEquals(titles.length, res.obtainTypedArray(R.array.activity_icons).length());
    for (int i = 0; i < Dashboard.SCREENS.length; i++) {
      View row = list.getAdapter().getView(i, null, list);
      assertEquals(titles[i], ((TextView) row.findViewById(R.id.dashboard_title)).getText().toString());
      // Each click's started-activity intent is consumed by getNextStartedActivity, so every
      // iteration checks only its own tap.
      list.performItemClick(row, i, i);
      assertEquals(Dashboard.SCREENS[i].getName(),
          shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void iconReachesARowOnlyWhileItStillShowsThatPosition() throws Exception {
    DashboardAdapter adapter = new DashboardAdapter(RuntimeEnvironment.getApplication());
    // Position 1's icon is loaded once and kept as the reference bitmap.
    ImageView cached = thumbnail(adapter.getView(1, null, null));
    awaitIcons(adapter);
    View row = adapter.getView(0, null, null); // icon 0 queued for the row...
    adapter.getView(1, row, null); // ...which is reused for position 1 before it arrives
    awaitIcons(adapter);
    // The reused row ends up with the same Bitmap instance shown for position 1, not icon 0, even
    // though icon 0 was queued for it first.
    assertSame(bitmap(cached), bitmap(thumbnail(row)));
  }

  private static ImageView thumbnail(View row) {
    return (ImageView) row.findViewById(R.id.dashboard_thumbnail);
  }

  private static Bitmap bitmap(ImageView view) {
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  /** Lets the loader's worker serve every queued request, then delivers on the main thread. */
  private static void awaitIcons(DashboardAdapter adapter) throws Exception {
    // The loader is reached by reflection. join returns only once its worker thread ends, so that
    // thread must stop after serving the queued requests, or this call blocks.
    Field field = DashboardAdapter.class.getDeclaredField("iconLoader");
    field.setAccessible(true);
    ((IconLoader) field.get(adapter)).thread.join();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
