/*
 * Checks that PositionTimer runs its callback on the main looper once per interval, that a second
 * start adds no parallel chain of ticks, and that stop halts the ticks.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PositionTimerTest {
  @Test
  public void ticksOncePerIntervalUntilStopped() {
    AtomicInteger ticks = new AtomicInteger();
    PositionTimer timer = new PositionTimer(ticks::incrementAndGet);
    timer.start();
    timer.start(); // a second start must not launch a parallel chain
    // Advances Robolectric's main-looper clock by 1500 ms; one chain of ticks gives exactly three.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertEquals(3, ticks.get());
    timer.stop();
    // After stop, another 1500 ms must add no ticks.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertEquals(3, ticks.get());
  }
}
