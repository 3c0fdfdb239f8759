package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class StreamCancelTaskListener
  implements DialogInterface.OnCancelListener
{
	StreamCancelTaskListener(Radio34147 radio)
  {
	  this.radio = radio;
  }
  
  /**
   * Acts only when trackInfoTask exists. It cancels the task with interruption, then closes dialog
   * 3.
   */
  @Override
  public final void onCancel(DialogInterface dialog)
  {
		  if (this.radio.trackInfoTask != null)
		    {
		      this.radio.trackInfoTask.cancel(true);
		      Radio34147.access$5000(this.radio);
		      Radio34147.access$4200(this.radio);
		      this.radio.removeDialog(3);
		    }
  }
  
  final Radio34147 radio;
}
