package com.mivorio.dev245803.app275736;

import android.view.View;
import android.view.animation.Animation;

/**
 * Set on the closing animation only: once the panel has slid out it stops taking space.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    private final SlidingPanel panel;

    public PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
