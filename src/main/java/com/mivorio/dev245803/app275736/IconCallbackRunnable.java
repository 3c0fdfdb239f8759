/*
 * Runnable posted for a request whose icon was already cached; it reads the cache again when it
 * runs and calls the request's callback only if a drawable is still there.
 */
package com.mivorio.dev245803.app275736;

import android.graphics.drawable.Drawable;

final class IconCallbackRunnable implements Runnable {

    private final IconLoaderRunnable loaderRunnable;
    private final IconRequest request;

    IconCallbackRunnable(IconLoaderRunnable parent, IconRequest iconRequest) {
        loaderRunnable = parent;
        request = iconRequest;
    }

    @Override
    public final void run() {
        if (request.callback != null) {
            // Reading at run time means an entry evicted after posting results in no callback.
            Drawable drawable = loaderRunnable.loader.cache.get(request.iconId);
            if (drawable != null) {
                request.callback.onIconLoaded(drawable);
            }
        }
    }
}
