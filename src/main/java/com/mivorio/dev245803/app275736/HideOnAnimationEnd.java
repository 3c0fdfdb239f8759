/*
 * Sets a view to GONE when an animation finishes. The view is held only through a weak reference,
 * so this listener does not keep it alive.
 */
package com.mivorio.dev245803.app275736;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class HideOnAnimationEnd implements Animation.AnimationListener {
	final WeakReference viewRef;
	final int hiddenVisibility;
	
	public HideOnAnimationEnd(View view) {
		viewRef = new WeakReference<>(view);
		hiddenVisibility = View.GONE;
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		// If the view has been garbage collected, get returns null and the end event is ignored.
		View view = (View)viewRef.get();
		if (view != null) {
			view.setVisibility(hiddenVisibility);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation anim) {}
	@Override
	public final void onAnimationStart(Animation anim) {}
}
