package com.mivorio.dev245803.app275736;

import android.app.Activity;

final class ViewStubSupport {
  private ViewStubSupport() {
  }

  /**
   * ViewStub with setLayoutResource and setInflatedId exists on every API level the app runs on.
   */
  static boolean isSupported(Activity activity) {
    return true;
  }
}
