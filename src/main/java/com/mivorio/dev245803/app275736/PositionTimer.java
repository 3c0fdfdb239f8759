/*
 * Repeats a callback every intervalMs, 500 ms by default, through a tick that reposts itself on
 * the Handler of the thread that built the timer.
 */
package com.mivorio.dev245803.app275736;

import android.os.Handler;

public final class PositionTimer {
  Handler handler;

  Runnable tick;
  int intervalMs = 500;
  Runnable callback;
  private boolean running;

  public PositionTimer(Runnable callback) {
    if(callback != null) {
      this.callback = callback;
      tick = new PositionTickRunnable(this);
    }
    
    handler = new Handler();
  }

  public final void start() {
    // The running flag keeps repeated start calls from posting a second chain of ticks.
    if(!running) {
      handler.postDelayed(tick, (long)intervalMs);
      running = true;
    }
  }

  public final void stop() {
    handler.removeCallbacks(tick);
    running = false;
  }
}
