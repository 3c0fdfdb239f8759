/*
 * Receives stream info for the chosen item, clears the pending task and its dialog, fills the
 * radio's track info fields and shows the track info dialog. The title is the item's, with the
 * current song added after a blank line when the stream names one. The second block lists status,
 * listener counts and bitrate.
 */
package com.mivorio.dev245803.app275736;

final class ShowStatusCallback implements StreamInfoListener {
	final Radio34146 radio;
	final AudioItem currentItem;

	ShowStatusCallback(Radio34146 container, AudioItem item) {
		radio = container;
		currentItem = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		radio.removeDialog(Radio34146.DIALOG_GETTING_TRACK_INFO);
		radio.currentTask = null;
		// For null or the empty instance, only the item title remains and the stream block is
		// empty.
		if (info == null || info == StreamInfo.empty()) {
			radio.trackInfoTitle = currentItem.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			String newline = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				radio.trackInfoTitle = currentItem.getTitle() + newline + newline
						+ info.getSongTitle();
			} else {
				radio.trackInfoTitle = currentItem.getTitle();
			}
			// Any nonzero stream status reads as online.
			String status = info.getStreamStatus() != 0 ? "Status: online" : "Status: offline";
			radio.trackInfoShoutcast = status + newline + "Current Listeners: "
					+ info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + newline
					+ "Peak Listeners: " + info.getPeakListeners() + newline + "Max Listeners: "
					+ info.getMaxListeners() + newline + "Bitrate: " + info.getBitrate();
		}
		// Artist, album and year are cleared and the scroll is reset, so nothing from an earlier
		// track shows.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = currentItem.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.trackInfoItem = null;
		radio.showDialog(Radio34146.DIALOG_TRACK_INFO);
	}
}
