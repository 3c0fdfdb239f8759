package com.mivorio.dev245803.app275736;

final class TrackInfoCallback
  implements TrackDetailsListener
{
  final Radio34146 radio;
  final AudioItem item;

  TrackInfoCallback(Radio34146 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  /**
   * Fills every track info field, then shows the track info dialog. A null result clears artist,
   * album and year, so nothing from the previous item carries over.
   */
  @Override
  public final void onTrackDetails(TrackDetails details)
  {
    this.radio.removeDialog(Radio34146.DIALOG_GETTING_TRACK_INFO);
    this.radio.currentTask = null;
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
    // Set just before the track info dialog shows. Both dialog listeners reset it to false.
    this.radio.showingTrackInfo = true;
    this.radio.trackInfoItem = null;
    this.radio.showDialog(Radio34146.DIALOG_TRACK_INFO);
  }
}
