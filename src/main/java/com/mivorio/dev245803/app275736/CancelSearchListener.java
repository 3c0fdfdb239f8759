package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class CancelSearchListener implements DialogInterface.OnCancelListener {
	final Radio34149 radio;
	
	CancelSearchListener(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Does nothing when no lookup is pending. Otherwise the task is cancelled with
		// interruption and the getting-track-info dialog removed.
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			radio.trackInfoItem = null;
			radio.trackInfoTask = null;
			radio.removeDialog(Radio34149.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
