/*
 * Closes the progress dialog and shows a long toast saying track info could not be fetched for the
 * item.
 */
package com.mivorio.dev245803.app275736;

import android.widget.Toast;

final class TrackInfoFailureTask implements Runnable {
	final Radio34149 radio;
	
	TrackInfoFailureTask(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		radio.removeDialog(Radio34149.DIALOG_GETTING_TRACK_INFO);
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
		return;
	}
}
