/*
 * Caches a dashboard row's views so that rebinding skips findViewById.
 */
package com.mivorio.dev245803.app275736;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder {
  TextView title = null;
  TextView subtitle = null;
  ImageView thumbnail = null;
  int position = 0;
}
