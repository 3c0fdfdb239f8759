package com.mivorio.dev245803.app275736;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * IconCallback that puts a loaded drawable into an ImageView only while the view's tag is still an
 * Integer equal to the expected icon id.
 */
public final class ImageViewDrawableTarget implements IconCallback {

    /**
     * A soft reference, so a pending load does not keep the view from being reclaimed under memory
     * pressure.
     */
    private final SoftReference viewRef;
    private final int iconId;

    public ImageViewDrawableTarget(ImageView view, int iconId) {
        viewRef = new SoftReference(view);
        this.iconId = iconId;
    }

    @Override
    public final void onIconLoaded(Drawable drawable) {
        ImageView view = (ImageView)viewRef.get();
        if (view != null) {
            final Object tag = view.getTag();
            String loaded = "Loaded tag: " + tag;
            if ((tag != null) && (tag instanceof Integer)) {
                final Integer tagId = (Integer) tag;
                // Guards against reused views: a view tagged 5 and then re-tagged 8 ignores a late
                // delivery for 5.
                if (tagId.intValue() == iconId) {
                    String setting = "setting image: " + tagId;
                    // Clearing the tag makes a second delivery for the same id a no-op.
                    view.setTag(null);
                    view.setImageDrawable(drawable);
                }
            }
        }
    }
}
