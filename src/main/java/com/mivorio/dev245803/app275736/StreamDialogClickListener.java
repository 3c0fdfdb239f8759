/*
 * Resets the screen's showingTrackInfo flag when any button of its dialog is clicked, whichever
 * button it was.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class StreamDialogClickListener
  implements DialogInterface.OnClickListener
{
	StreamDialogClickListener(Radio34147 radio)
  {
	  this.radio = radio;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
		 this.radio.showingTrackInfo = false;
  }
  
  final Radio34147 radio;
}
