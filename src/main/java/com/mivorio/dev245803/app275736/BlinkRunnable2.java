package com.mivorio.dev245803.app275736;

import android.view.View;

final class BlinkRunnable2
  implements Runnable
{
  final Radio34147 radio;

  BlinkRunnable2(Radio34147 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Each run flips the view between VISIBLE and INVISIBLE, using showTimeOnBlink as the phase.
   */
  @Override
  public final void run()
  {
    if (this.radio.timeCurrentView != null)
    {
      if (this.radio.showTimeOnBlink) {
        this.radio.timeCurrentView.setVisibility(View.VISIBLE);
      } else {
        this.radio.timeCurrentView.setVisibility(View.INVISIBLE);
      }
      this.radio.showTimeOnBlink = !this.radio.showTimeOnBlink;
    }
  }
}
