package com.mivorio.dev245803.app275736;

import android.view.View;

/**
 * Stand-in for an ad network SDK's view lookup (no ad service can be had here).
 */
final class AdViews {
    private AdViews() {
    }

    static View findContainer(View from, int id) {
        return from.getRootView().findViewById(id);
    }
}
