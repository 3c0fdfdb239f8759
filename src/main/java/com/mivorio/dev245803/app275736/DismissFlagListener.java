/*
 * Clears the shared showingTrackInfo flag on Radio34149 when the attached dialog is cancelled, for
 * example with the back key.
 */
package com.mivorio.dev245803.app275736;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener {
	final Radio34149 radio;
	
	DismissFlagListener(Radio34149 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
