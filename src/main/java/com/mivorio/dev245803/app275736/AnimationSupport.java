package com.mivorio.dev245803.app275736;

import android.app.Activity;

final class AnimationSupport {
  private AnimationSupport() {
  }

  /**
   * View animations exist on every API level the app runs on.
   */
  static boolean isEnabled(Activity activity) {
    return true;
  }
}
