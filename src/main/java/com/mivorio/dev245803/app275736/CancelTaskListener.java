package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class CancelTaskListener
  implements DialogInterface.OnCancelListener
{
  final Radio34146 radio;

  CancelTaskListener(Radio34146 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Does nothing when no task exists. Otherwise it cancels the task with interruption and closes
   * the getting-track-info dialog.
   */
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.currentTask != null)
    {
      this.radio.currentTask.cancel(true);
      this.radio.trackInfoItem = null;
      this.radio.currentTask = null;
      this.radio.removeDialog(Radio34146.DIALOG_GETTING_TRACK_INFO);
    }
  }
}
