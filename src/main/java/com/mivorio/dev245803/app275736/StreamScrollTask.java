/*
 * Runnable that scrolls the given track info view to the screen's trackInfoScrollY, read at run
 * time.
 */
package com.mivorio.dev245803.app275736;

import android.widget.ScrollView;

final class StreamScrollTask
  implements Runnable
{
	StreamScrollTask(Radio34147 radio, ScrollView view)
    {
	this.radio = radio;
    this.view = view;
    }
  
  @Override
  public final void run()
  {
	  view.scrollTo(0, radio.trackInfoScrollY);
  }
  final Radio34147 radio;
  final ScrollView view;
}
