/*
 * Broadcast receiver whose onReceive ignores every intent; its activity field is not read by this
 * code.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio34149$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio34149 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
