package com.mivorio.dev245803.app275736;

import android.widget.Toast;

final class TrackInfoFailureTask implements Runnable {
	final Radio34149 radio;
	
	TrackInfoFailureTask(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		// The literal 1 equals Toast.LENGTH_LONG, so this message stays up longer than a short
		// toast.
		Toast.makeText(radio, "Unable to get track info for that item.", 1).show();
		return;
	}
}
