package com.mivorio.dev245803.app275736;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside analytics and ad-banner service the screens report to. It records and
 * shows nothing: every call is a no-op.
 */
final class AnalyticsHelper {
  static void attachBanner(Activity activity, LinearLayout container, LayoutMode layoutMode, boolean unused) {}

  static void trackBackPressed(Activity activity) {}

  static void activityStarted(Activity activity) {}

  static void activityResumed(Activity activity) {}

  static void activityPaused(Activity activity) {}

  static void dispatchPending() {}

  static void stopSession() {}

  static void restartSession() {}

  static void onActivityDestroyed(Activity activity) {}
}
