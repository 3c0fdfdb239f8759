package com.mivorio.dev245803.app275736;

// Cubic ease out easer
public final class Easing {
  /**
   * Easing equation function for a cubic (t^3) easing out, starting
   * from a value of zero.
   *
   * @param t Current time.
   * @param c The total change in value.
   * @param d Duration of time.
   * @return The correct value.
   */
  public static float easeOutCubic(float t, float c, float d) {
    // d must be nonzero. For example, t=0 gives 0, t=d gives c, and t=d/2 gives 0.875c, because
    // (-0.5)^3 + 1 = 0.875.
    float tNorm = t / d - 1;
    return c * (tNorm * tNorm * tNorm + 1) + 0f;
  }
}
