/*
 * Reads AdFallbackManager's static currentIndex by reflection to check three things: each
 * showNextFallback call with a view advances the index by one, a call with null leaves it alone,
 * and reset sets it back to 0.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackManagerTest {
  private static int fallbackIndex() {
    return ReflectionHelpers.getStaticField(AdFallbackManager.class, "currentIndex");
  }

  @Test
  public void eachFailureMovesToTheNextNetworkUntilReset() {
    AdFallbackManager manager = new AdFallbackManager();
    View banner = new View(RuntimeEnvironment.getApplication());
    // The index is static and outlives any one manager, so it is reset first to start the count
    // from 0.
    manager.reset();
    manager.showNextFallback(banner);
    manager.showNextFallback(banner);
    manager.showNextFallback(null); // no view: nothing to show in, so no step
    assertEquals(2, fallbackIndex());
    manager.reset();
    assertEquals(0, fallbackIndex());
  }
}
