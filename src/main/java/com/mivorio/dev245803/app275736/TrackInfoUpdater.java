package com.mivorio.dev245803.app275736;

final class TrackInfoUpdater
  implements Runnable
{
  final Radio34146 radio;
  final AudioItem item;

  TrackInfoUpdater(Radio34146 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  /**
   * Used when no details are available. Only the title and description come from the item; every
   * other field is cleared before the track info dialog is shown.
   */
  @Override
  public final void run()
  {
    this.radio.removeDialog(Radio34146.DIALOG_GETTING_TRACK_INFO);
    this.radio.currentTask = null;
    this.radio.trackInfoItem = null;
    this.radio.trackInfoTitle = this.item.getTitle();
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoDescription = this.item.getDescription();
    this.radio.trackInfoScrollY = 0;
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(Radio34146.DIALOG_TRACK_INFO);
  }
}
