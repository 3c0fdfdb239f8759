package com.mivorio.dev245803.app275736;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for an ad network SDK's banner (no ad service can be had here): it has no container
 * and shows no ad; the lifecycle calls do nothing.
 */
abstract class AdNetwork {
    AdFallbackListener fallbackListener;
    boolean isFallback;

    int getContainerId() {
        return View.NO_ID;
    }

    void show(View container) {
    }

    void attach(Activity activity) {
    }

    void resume(Activity activity) {
    }

    void pause(Activity activity) {
    }
}
