/*
 * onReceive compares the action with the ringtone service's two actions and makes no change to the
 * activity or its views for either one.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the RINGTONE_SET and ERROR broadcasts from SetRingtoneService that onStart registers it
 * for.
 */
public class Radio34147$SetRingtoneReceiver extends BroadcastReceiver {

    /**
     * Held from registration in onStart until onStop unregisters the receiver.
     */
    final Radio34147 activity;

    public Radio34147$SetRingtoneReceiver(Radio34147 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev245803.app275736.SetRingtoneService.ERROR".equals(action);
        }
    }
}
