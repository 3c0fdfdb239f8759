/*
 * Runnable that tells the user a track info lookup failed, using a toast with the radio screen
 * itself as the Context; it writes no track info fields.
 */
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
   * Closes the getting-track-info dialog before the long toast.
   */
  @Override
  public final void run()
  {
	  radio.removeDialog(Radio34147.DIALOG_GETTING_TRACK_INFO);
	  Toast.makeText(this.radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
  }
  final Radio34147 radio;
}
