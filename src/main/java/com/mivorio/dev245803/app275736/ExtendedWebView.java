/*
 * Adds to WebView a check of whether the view can still scroll left or right, worked out from its
 * horizontal scroll offset, range and extent.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns whether the view can still scroll horizontally in the given direction. */
    public final boolean hasHorizontalScrollRoom(final int direction) {
        boolean bResult = false;
        final int xoffset = computeHorizontalScrollOffset();
        // Scrollable distance is content width minus visible width; when it is 0 nothing can
        // scroll and the result stays false.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range != 0) {
            if (direction < 0) {
                bResult = xoffset>0;
            } else {
                // With range 500, offset 498 still allows rightward scrolling but 499 does not, so
                // the last pixel counts as no room.
                bResult = xoffset<(range-1);
            }
        }
        return bResult;
    }
}
