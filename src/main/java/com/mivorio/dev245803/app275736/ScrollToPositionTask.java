/*
 * Scrolls the given view to the screen's trackInfoScrollY, reading the value when run rather than
 * when constructed.
 */
package com.mivorio.dev245803.app275736;

import android.widget.ScrollView;

final class ScrollToPositionTask
  implements Runnable
{
  final Radio34146 radio;
  final ScrollView view;

  ScrollToPositionTask(Radio34146 radio, ScrollView view)
  {
    this.radio = radio;
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
