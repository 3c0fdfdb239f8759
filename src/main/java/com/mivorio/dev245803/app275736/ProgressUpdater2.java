/*
 * Refreshes the seek bar and the current-time text from the playback service's position. A
 * position of -1 shows as 0:00. While the service is playing, it posts the screen's
 * positionUpdater again one second later, on the seek bar or, when there is none, on the
 * current-time view. The repeating stops once isPlaying is false, and nothing happens at all
 * without a service.
 */
package com.mivorio.dev245803.app275736;

final class ProgressUpdater2
  implements Runnable
{
	final Radio34147 radio;

	ProgressUpdater2(Radio34147 radio)
	  {
	    this.radio = radio;
	  }
	  
  @Override
  public final void run()
  {
    if (this.radio.audioService != null)
    {
      if (this.radio.seekBar != null)
      {
        int position = this.radio.audioService.getCurrentPosition();
        if (position != -1)
        {
          this.radio.seekBar.setProgress(position);
          this.radio.setTimeText(TimeFormatter.formatTime(position));
        }
        else
        {
          this.radio.seekBar.setProgress(position);
          this.radio.setTimeText("0:00");
        }
        if (this.radio.audioService.isPlaying()) {
          this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000L);
        }
      }
      else
      {
        int position = this.radio.audioService.getCurrentPosition();
        if (position != -1) {
          this.radio.setTimeText(TimeFormatter.formatTime(position));
        } else {
          this.radio.setTimeText("0:00");
        }
        if (this.radio.audioService.isPlaying()) {
          this.radio.timeCurrentView.postDelayed(this.radio.positionUpdater, 1000L);
        }
      }
    }
  }
}
