/*
 * Body of IconLoader's worker thread, which drains the loader's request list oldest first. A
 * request whose icon is cached is answered by posting an IconCallbackRunnable. A request whose
 * icon is not cached is loaded from the weakly held icon TypedArray, stored in the cache, and
 * delivered through an IconDeliverRunnable on the loader's handler. It shares the requests, cache,
 * contextRef and iconsRef fields of the loader.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderRunnable implements Runnable {

    final IconLoader loader;

    private IconLoaderRunnable(IconLoader iconLoader) {
        loader = iconLoader;
    }

    IconLoaderRunnable(IconLoader iconLoader, byte ignored) {
        this(iconLoader);
    }

    @Override
    public void run() {
        // The lock is this runnable, so two threads running it cannot drain the list at the same
        // time.
        synchronized (this) {
            // remove in FIFO order.
            while (loader.requests.size() > 0) {
                // remove(0) takes the oldest request and shifts the rest down.
                IconRequest request = (IconRequest)loader.requests.remove(0);
                if (request != null) {
                    // An id that is present but maps to null counts as a miss and is loaded again.
                    if (loader.cache.contains(request.iconId) && (loader.cache.get(request.iconId) != null)) {
                        loader.handler.post(new IconCallbackRunnable(this, request));
                    } else {
                        Context context = null;
                        TypedArray icons = null;
                        if (loader.contextRef != null) {
                            context = (Context) loader.contextRef.get();
                        }
                        if (loader.iconsRef != null) {
                            icons = (TypedArray) loader.iconsRef.get();
                        }
                        // The weakly held array may be gone; it is then obtained again from the
                        // context's resources, and setResources recycles the old array first.
                        if ((icons == null) && (context != null)) {
                            loader.setResources(context.getResources());
                            if (loader.iconsRef != null) {
                                icons = (TypedArray) loader.iconsRef.get();
                            }
                        }
                        if ((context != null) && (icons != null) && (request != null) && (request.iconId >= 0)) {
                            // Ids outside 0 to 16777214 or beyond the array are dropped with no
                            // callback; with a 10-entry array, id 10 fails the length check.
                            if ((request.iconId < 16777215) && (request.iconId < icons.length())) {
                                try {
                                    Drawable drawable = icons.getDrawable(request.iconId);
                                    if (drawable != null) {
                                        loader.cache.put(request.iconId, drawable);
                                        // The drawable is cached and also delivered directly, so
                                        // delivery does not depend on reading the cache back.
                                        loader.handler.post(new IconDeliverRunnable(this, request, drawable));
                                    }
                                } catch (Resources.NotFoundException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
