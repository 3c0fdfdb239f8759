/*
 * Clears the screen's showingTrackInfo flag when the dialog it listens to is cancelled, for
 * example by the back key.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio34146 radio;

  DialogCancelListener(Radio34146 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
