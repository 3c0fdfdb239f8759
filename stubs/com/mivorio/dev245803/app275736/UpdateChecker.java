package com.mivorio.dev245803.app275736;

import android.app.Activity;

/**
 * Stand-in for the outside update-check service. It never finds an update: the call is a no-op.
 */
final class UpdateChecker {
  static void checkForUpdates(Activity activity) {}
}
