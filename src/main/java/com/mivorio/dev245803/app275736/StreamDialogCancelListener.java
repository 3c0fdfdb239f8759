/*
 * Resets the screen's showingTrackInfo flag whenever the dialog this listener is attached to gets
 * cancelled.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class StreamDialogCancelListener
  implements DialogInterface.OnCancelListener
{
	StreamDialogCancelListener(Radio34147 radio)
  {
	this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
	 radio.showingTrackInfo = false;
  }
  
  final Radio34147 radio;
}
