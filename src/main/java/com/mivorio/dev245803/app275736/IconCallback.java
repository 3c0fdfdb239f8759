package com.mivorio.dev245803.app275736;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded icon drawable, once it is available, for a pending request.
 */
public interface IconCallback {

    void onIconLoaded(Drawable drawable);
}
