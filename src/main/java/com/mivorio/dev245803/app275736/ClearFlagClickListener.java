/*
 * Clears the shared showingTrackInfo flag on Radio34149 when any button of the attached dialog is
 * clicked, whichever button it was.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class ClearFlagClickListener implements DialogInterface.OnClickListener {
	
	final Radio34149 radio;
	
	ClearFlagClickListener(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
