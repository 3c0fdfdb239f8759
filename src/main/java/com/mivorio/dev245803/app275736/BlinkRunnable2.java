package com.mivorio.dev245803.app275736;

final class BlinkRunnable2
  implements Runnable
{
  final Radio34147 radio;

  BlinkRunnable2(Radio34147 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Each run flips the view between VISIBLE (0) and INVISIBLE (4), using hasSavedState as the
   * phase.
   */
  @Override
  public final void run()
  {
    if (this.radio.timeCurrentView != null)
    {
      if (this.radio.hasSavedState) {
        this.radio.timeCurrentView.setVisibility(0);
      } else {
        this.radio.timeCurrentView.setVisibility(4);
      }
      this.radio.hasSavedState = !this.radio.hasSavedState;
    }
  }
}
