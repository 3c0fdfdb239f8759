/*
 * Receives the RINGTONE_SET and ERROR broadcasts of SetRingtoneService, which Radio34149 registers
 * for in onStart, and takes no action on either.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio34149$SetRingtoneReceiver extends BroadcastReceiver {

	public Radio34149$SetRingtoneReceiver(final Radio34149 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_SET".equals(action)) {

		} else if ("com.mivorio.dev245803.app275736.SetRingtoneService.ERROR".equals(action)) {

		}
	}

	final Radio34149 activity;
}
