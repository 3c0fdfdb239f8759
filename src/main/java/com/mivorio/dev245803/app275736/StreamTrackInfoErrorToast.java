package com.mivorio.dev245803.app275736;

import android.widget.Toast;

final class StreamTrackInfoErrorToast
  implements Runnable
{
  StreamTrackInfoErrorToast(Radio34147 radio)
  {
	this.radio = radio;
  }
  
  /**
   * Closes dialog 3 before the toast. Duration 1 is Toast.LENGTH_LONG.
   */
  @Override
  public final void run()
  {
	  radio.removeDialog(3);
	  Toast.makeText(this.radio, "Unable to get track info for that item.", 1).show();
  }
  final Radio34147 radio;
}
