/*
 * Receives stream info for an item, closes the getting-track-info dialog and clears the task. It
 * then fills the screen's track info fields from the item and the stream info and opens the track
 * info dialog scrolled to the top.
 */
package com.mivorio.dev245803.app275736;

final class StreamInfoCallback
  implements StreamInfoListener
{
  final Radio34147 radio;
  final AudioItem item;

  StreamInfoCallback(Radio34147 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void onStreamInfo(StreamInfo info)
  {
    this.radio.removeDialog(Radio34147.DIALOG_GETTING_TRACK_INFO);
    this.radio.trackInfoTask = null;
    // A null or empty result keeps only the item title and leaves the status block empty.
    if ((info != null) && (info != StreamInfo.empty()))
    {
      String separator = System.getProperty("line.separator");
      // A non-empty song title is appended after a blank line, for example "Station", separator,
      // separator, "Song".
      if (info.getSongTitle().length() > 0) {
        this.radio.trackInfoTitle = (this.item.getTitle() + separator + separator + info.getSongTitle());
      } else {
        this.radio.trackInfoTitle = this.item.getTitle();
      }
      // Any nonzero stream status counts as online.
      String status = info.getStreamStatus() != 0 ? "Status: online" : "Status: offline";
      this.radio.trackInfoShoutcast = status + separator + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + separator + "Peak Listeners: " + info.getPeakListeners() + separator + "Max Listeners: " + info.getMaxListeners() + separator + "Bitrate: " + info.getBitrate();
    }
    else
    {
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoShoutcast = "";
    }
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoDescription = this.item.getDescription();
    this.radio.trackInfoScrollY = 0;
    this.radio.showingTrackInfo = true;
    this.radio.trackInfoItem = null;
    this.radio.showDialog(Radio34147.DIALOG_TRACK_INFO);
  }
}
