/*
 * Runnable that hands a drawable decoded on the loader thread to the request's callback on the
 * handler's thread; a null callback is skipped.
 */
package com.mivorio.dev245803.app275736;

import android.graphics.drawable.Drawable;

final class IconDeliverRunnable implements Runnable {
    final IconLoaderRunnable loaderRunnable;
    final IconRequest request;
    final Drawable drawable;

    IconDeliverRunnable(IconLoaderRunnable iconLoaderRunnable, IconRequest request, Drawable drawable) {
        this.loaderRunnable = iconLoaderRunnable;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        if (request.callback != null) {
            request.callback.onIconLoaded(drawable);
        }
    }
}
