/*
 * When its dialog is cancelled and a track info task exists, cancels that task with interruption,
 * clears the pending item and the task, and removes the getting-track-info dialog. Otherwise it
 * does nothing.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class StreamCancelTaskListener
  implements DialogInterface.OnCancelListener
{
	StreamCancelTaskListener(Radio34147 radio)
  {
	  this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
		  if (this.radio.trackInfoTask != null)
		    {
		      this.radio.trackInfoTask.cancel(true);
		      this.radio.trackInfoItem = null;
		      this.radio.trackInfoTask = null;
		      this.radio.removeDialog(Radio34147.DIALOG_GETTING_TRACK_INFO);
		    }
  }
  
  final Radio34147 radio;
}
