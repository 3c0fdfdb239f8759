/*
 * Receives track details for an item, closes the progress dialog and shows the track info dialog.
 * The dialog gets the item's title and description plus the artist, album and year. Null details
 * leave those three blank, and the stream text is always cleared.
 */
package com.mivorio.dev245803.app275736;

final class TrackDetailsCallback implements TrackDetailsListener {
	final Radio34149 radio;
	final AudioItem item;
	
	TrackDetailsCallback(Radio34149 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackDetails(TrackDetails trackDetails) {
		radio.removeDialog(Radio34149.DIALOG_GETTING_TRACK_INFO);
		radio.trackInfoTask = null;
		radio.trackInfoTitle = item.getTitle();
		if (trackDetails != null) {
			radio.trackInfoArtist = trackDetails.getArtist();
			radio.trackInfoAlbum = trackDetails.getAlbum();
			radio.trackInfoYear = trackDetails.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.trackInfoItem = null;
		radio.showDialog(Radio34149.DIALOG_TRACK_INFO);
		return;
	}	
}
