package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads icons from the activity_icons array on a background thread.
 */
public final class IconLoader {

    final IconCache cache;
    final Handler handler = new Handler();
    final ArrayList requests;
    final IconLoaderRunnable loaderRunnable = new IconLoaderRunnable(this, (byte) 0);
    WeakReference contextRef = null;
    /**
     * Held weakly. If the array is collected, IconLoaderRunnable obtains it again through
     * setResources.
     */
    WeakReference iconsRef = null;
    private int iconArrayResId = 0;
    Thread thread;

    IconLoader(IconCache iconCache, Context context) {
        // The thread is created here but not started.
        thread = new Thread(loaderRunnable);
        cache = iconCache;
        requests = new ArrayList();
        iconArrayResId = R.array.activity_icons;
        contextRef = new WeakReference(context);

        Resources resources = context.getResources();
        if (resources != null) {
            // With null resources iconsRef stays null, and the array is obtained later from the
            // context.
            iconsRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
        }
    }

    public void recycleIcons() {
        if (iconsRef != null) {
            TypedArray icons = (TypedArray) iconsRef.get();
            if (icons != null) {
                icons.recycle();
            }
        }
    }

    /**
     * Recycle the current icon array and obtain it again from the given resources.
     * @param resources the resources to obtain the icon array from
     */
    public void setResources(Resources resources) {
        // The old array is recycled before a new one is obtained. A recycled TypedArray must not
        // be read again.
        recycleIcons();
        if (resources != null) {
            iconsRef = new WeakReference(resources.obtainTypedArray(iconArrayResId));
        }
    }
}
