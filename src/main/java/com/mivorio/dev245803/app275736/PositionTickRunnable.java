/*
 * Runs the timer's callback and reposts itself after intervalMs, so it repeats until the timer
 * removes it.
 */
package com.mivorio.dev245803.app275736;

final class PositionTickRunnable implements Runnable {
  final PositionTimer timer;

  PositionTickRunnable(PositionTimer timer) {
    this.timer = timer;
  }

  public final void run() {
    if(timer.callback != null) {
      timer.callback.run();
      timer.handler.postDelayed(timer.tick, (long)timer.intervalMs);
    }
  }
}
