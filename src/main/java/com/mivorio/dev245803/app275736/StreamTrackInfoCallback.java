package com.mivorio.dev245803.app275736;

final class StreamTrackInfoCallback
  implements TrackDetailsListener
{
  StreamTrackInfoCallback(Radio34147 radio, AudioItem item)
  {
	  this.radio = radio;
	  this.item = item;
  }
  
  /**
   * Fills every track info field, then shows the track info dialog. A null result clears artist,
   * album and year, so no earlier values remain.
   */
  @Override
  public final void onTrackDetails(TrackDetails details)
  {
    this.radio.removeDialog(Radio34147.DIALOG_GETTING_TRACK_INFO);
    this.radio.trackInfoTask = null;
    this.radio.trackInfoTitle = this.item.getTitle();
    if (details != null)
    {
      this.radio.trackInfoArtist = details.getArtist();
      this.radio.trackInfoAlbum = details.getAlbum();
      this.radio.trackInfoYear = details.getYear();
    }
    else
    {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getDescription();
    this.radio.trackInfoScrollY = 0;
    // Set just before the track info dialog shows. The dialog's cancel and click listeners clear it.
    this.radio.showingTrackInfo = true;
    this.radio.trackInfoItem = null;
    this.radio.showDialog(Radio34147.DIALOG_TRACK_INFO);
  }
  
  final Radio34147 radio;
  final AudioItem item;
}
