/*
 * IconCache backed by Picasso's LruCache of bitmaps keyed by the decimal icon id. put turns any
 * drawable into a bitmap, and get wraps the stored bitmap in a new BitmapDrawable using the
 * resources of a weakly held context.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {

    private final LruCache cache;
    /**
     * Weak, so the cache does not keep the context alive; get returns null once the context is
     * gone.
     */
    private WeakReference contextRef = null;

    public LruIconCache(Context context) {
        cache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    /**
     * Get the requested icon from the cache and turn it into a Drawable.
     * @param iconId The ID of the requested icon.
     * @return The Drawable of the icon, else null if there was a problem.
     */
    @Override
    public Drawable get(int iconId) {
        // Keys are decimal strings, so icon 12 is stored under "12".
        Bitmap bitmap = cache.get(Integer.toString(iconId));
        Context context;
        Resources resources = null;

        if ((contextRef != null) && ((context = (Context) contextRef.get()) != null)) {
            resources = context.getResources();
        }

        // Returns null if either the bitmap or the resources are missing; otherwise each call
        // builds a new drawable around the same bitmap.
        return ((bitmap == null) || (resources == null)) ? null : new BitmapDrawable(resources, bitmap);
    }

    @Override
    public void put(int iconId, Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is stored directly, without drawing.
        if ((drawable instanceof BitmapDrawable))
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        else {
            int width = drawable.getIntrinsicWidth();
            // Non-positive intrinsic sizes, such as -1 for size-less drawables, are clamped to 1
            // so createBitmap gets valid dimensions; -1 by 48 becomes 1 by 48.
            if (width <= 0) {
                width = 1;
            }
            int height = drawable.getIntrinsicHeight();
            if (height <= 0) {
                height = 1;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Sets the drawable's own bounds to the bitmap size before drawing it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        if ((bitmap != null))
            cache.set(Integer.toString(iconId), bitmap);
    }

    @Override
    public boolean contains(int iconId) {
        // Implemented as a get, so a check also counts as an access for the LRU order.
        return (cache.get(Integer.toString(iconId)) != null);
    }
}
