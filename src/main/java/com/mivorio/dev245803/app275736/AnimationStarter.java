/*
 * Runnable that starts a stored Animation on a View it holds only weakly, and does nothing if the
 * view has been collected or the animation is null.
 */
package com.mivorio.dev245803.app275736;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    /**
     * A weak reference, so a pending runnable does not keep the view alive.
     */
    private final WeakReference viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = (View)this.viewRef.get();
        Animation animation = this.animation;
        // Gone views are not animated.
        if ((view != null) && (animation != null) && (view.getVisibility() != View.GONE))
            view.startAnimation(animation);
    }
}
