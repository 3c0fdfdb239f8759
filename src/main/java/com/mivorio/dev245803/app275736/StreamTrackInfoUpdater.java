package com.mivorio.dev245803.app275736;

final class StreamTrackInfoUpdater
  implements Runnable
{
  StreamTrackInfoUpdater(Radio34147 radio, AudioItem item)
  {
	  this.radio = radio;
	  this.item = item;
  }
  
  /**
   * Used when no details are available. The title and description come from the item, and every
   * other field is cleared before dialog 2 opens.
   */
  @Override
  public final void run()
  {
	  radio.removeDialog(3);
	  Radio34147.access$4200(this.radio);
	  Radio34147.access$5000(this.radio);
	  radio.trackInfoTitle = this.item.getTitle();
	  radio.trackInfoArtist = "";
	  radio.trackInfoAlbum = "";
	  radio.trackInfoYear = "";
	  radio.trackInfoShoutcast = "";
	  radio.trackInfoDescription = this.item.getDescription();
	  Radio34147.access$4600(this.radio);
	  radio.showingTrackInfo = true;
	  radio.showDialog(2);
  }
  
	final Radio34147 radio;
	final AudioItem item;
	
}
