/*
 * A TextView that always reports itself focused, so TextView behaviour that depends on focus, such
 * as marquee scrolling, stays on without real focus; only focus gains for the view and its window
 * reach TextView.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

	public ScrollingTextView (Context context) {
	    super(context);
	}

	public ScrollingTextView (Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public ScrollingTextView (Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
	    return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	    // Focus losses are dropped, so TextView never sees itself lose focus.
	    if (focused)
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
	    if (focused)
		super.onWindowFocusChanged(focused);
	}
}
