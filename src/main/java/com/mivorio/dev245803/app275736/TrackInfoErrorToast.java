/*
 * Runnable that reports a failed track info lookup with a toast, using the radio screen as its
 * Context, and it leaves every track info field as it was.
 */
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
   * Closes the getting-track-info dialog before showing the long toast.
   */
  @Override
  public final void run()
  {
    this.radio.removeDialog(Radio34146.DIALOG_GETTING_TRACK_INFO);
    Toast.makeText(this.radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
  }
}
