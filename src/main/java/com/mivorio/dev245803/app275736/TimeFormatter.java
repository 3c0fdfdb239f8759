package com.mivorio.dev245803.app275736;

/**
 * The radio screens' playing time.
 */
final class TimeFormatter {
  /** Milliseconds as minutes and seconds, "m:ss" (e.g. 75000 gives "1:15"); below 0 gives "0:00". */
  static String formatTime(int ms) {
    int seconds = Math.max(ms, 0) / 1000;
    return String.format("%d:%02d", seconds / 60, seconds % 60);
  }
}
