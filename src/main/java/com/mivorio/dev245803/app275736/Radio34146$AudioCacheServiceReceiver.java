/*
 * Broadcast receiver that keeps a package-visible reference to the Radio34146 activity; onReceive
 * only copies that reference into a local variable.
 */
package com.mivorio.dev245803.app275736;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio34146$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio34146 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio34146 a = this.activity;
    }
}
