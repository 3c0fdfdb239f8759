/*
 * Shows the track info dialog using only the item's title and description, after closing the
 * progress dialog and clearing the pending lookup. The artist, album, year and stream fields are
 * blanked and the scroll offset is reset to the top.
 */
package com.mivorio.dev245803.app275736;

final class ShowTrackInfoTask implements Runnable {
	final Radio34149 radio;
	final AudioItem item;
	
	ShowTrackInfoTask(Radio34149 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		radio.removeDialog(Radio34149.DIALOG_GETTING_TRACK_INFO);
		radio.trackInfoTask = null;
		// Unlike the callbacks, trackInfoItem is cleared here before the fields are set.
		radio.trackInfoItem = null;
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(Radio34149.DIALOG_TRACK_INFO);
		return;
	}
}
