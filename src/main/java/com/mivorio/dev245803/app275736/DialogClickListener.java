/*
 * Clears the screen's showingTrackInfo flag when any button of its dialog is pressed; the which
 * argument is ignored.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final Radio34146 radio;

  DialogClickListener(Radio34146 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
