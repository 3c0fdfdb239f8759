package com.mivorio.dev245803.app275736;

import android.widget.Toast;

final class TrackInfoErrorToast
  implements Runnable
{
  final Radio34146 radio;

  TrackInfoErrorToast(Radio34146 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Closes dialog 3 before showing the toast. Duration 1 is Toast.LENGTH_LONG.
   */
  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    Toast.makeText(this.radio, "Unable to get track info for that item.", 1).show();
  }
}
