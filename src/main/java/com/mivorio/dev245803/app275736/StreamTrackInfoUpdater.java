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
   * other field is cleared before the track info dialog opens.
   */
  @Override
  public final void run()
  {
	  radio.removeDialog(Radio34147.DIALOG_GETTING_TRACK_INFO);
	  this.radio.trackInfoTask = null;
	  this.radio.trackInfoItem = null;
	  radio.trackInfoTitle = this.item.getTitle();
	  radio.trackInfoArtist = "";
	  radio.trackInfoAlbum = "";
	  radio.trackInfoYear = "";
	  radio.trackInfoShoutcast = "";
	  radio.trackInfoDescription = this.item.getDescription();
	  this.radio.trackInfoScrollY = 0;
	  radio.showingTrackInfo = true;
	  radio.showDialog(Radio34147.DIALOG_TRACK_INFO);
  }
  
	final Radio34147 radio;
	final AudioItem item;
	
}
