/*
 * Receives stream status for an item, closes the progress dialog, fills the shared track info
 * fields and shows the track info dialog. The artist, album and year are always blank, and the
 * pending item is cleared.
 */
package com.mivorio.dev245803.app275736;

final class StreamInfoCallback2 implements StreamInfoListener {
	final Radio34149 radio;
	final AudioItem item;
	
	StreamInfoCallback2(Radio34149 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		radio.removeDialog(Radio34149.DIALOG_GETTING_TRACK_INFO);
		radio.trackInfoTask = null;
		String title, shoutcast = "";
		// A null result and the empty StreamInfo both fall back to the plain item title with no
		// status text.
		if (streamInfo != null && streamInfo != StreamInfo.empty()) {
			String newline = System.getProperty("line.separator");
			if (streamInfo.getSongTitle().length() > 0) {
				// The song title goes after a blank line: the item title, two line separators,
				// then the song.
				title = item.getTitle() + newline + newline + streamInfo.getSongTitle();
			} else {
				title = item.getTitle();
			}
			// Any nonzero stream status counts as online. The listener counts, peak, maximum and
			// bitrate each follow on their own line.
			shoutcast = (streamInfo.getStreamStatus() != 0 ? 
				"Status: online" : "Status: offline") + newline + 
				"Current Listeners: " + streamInfo.getCurrentListeners() +
				" (" + streamInfo.getUniqueListeners() + " unique)" + newline +
				"Peak Listeners: " + streamInfo.getPeakListeners() + newline +
			 	"Max Listeners: " + streamInfo.getMaxListeners() + newline +
			 	"Bitrate: " + streamInfo.getBitrate();
		} else {
			title = item.getTitle();
		}
		radio.trackInfoTitle = title;
		radio.trackInfoShoutcast = shoutcast;
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.trackInfoItem = null;
		radio.showDialog(Radio34149.DIALOG_TRACK_INFO);
		return;
	}
}
