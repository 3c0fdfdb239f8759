package com.mivorio.dev245803.app275736;

final class ShowStatusCallback implements StreamInfoListener {
	final Radio34146 radio;
	final AudioItem currentItem;

	ShowStatusCallback(Radio34146 container, AudioItem value) {
		radio = container;
		currentItem = value;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		radio.removeDialog(3);
		radio.currentTask = null;
		// Null or empty info shows only the item title and no stream statistics.
		if (info == null || info == StreamInfo.empty()) {
			radio.trackInfoTitle = currentItem.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			// The song title follows the item title after a blank line, using the platform line
			// separator.
			String l = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				radio.trackInfoTitle = currentItem.getTitle() + l + l
						+ info.getSongTitle();
			} else {
				radio.trackInfoTitle = currentItem.getTitle();
			}
			// Any non-zero stream status counts as online.
			String status = info.getStreamStatus() != 0 ? "Status: online" : "Status: offline";
			radio.trackInfoShoutcast = status + l + "Current Listeners: "
					+ info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + l
					+ "Peak Listeners: " + info.getPeakListeners() + l + "Max Listeners: "
					+ info.getMaxListeners() + l + "Bitrate: " + info.getBitrate();
		}
		// These are cleared on every call so that no earlier track details remain.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = currentItem.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.trackInfoItem = null;
		radio.showDialog(2);
	}
}
