package com.mivorio.dev245803.app275736;

import android.view.View;

/**
 * Stand-in for an ad network SDK's fallback callback (no ad service can be had here).
 */
interface AdFallbackListener {
    void reset();

    void showNextFallback(View view);
}
