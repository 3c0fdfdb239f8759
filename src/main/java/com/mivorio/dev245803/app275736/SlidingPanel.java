/*
 * A LinearLayout that toggle() shows by sliding up from one full height below, or hides by sliding
 * down while fading, over a duration taken from the SlidingPanel_duration attribute. isOpen holds
 * the state: toggle flips it, and the save and restore overrides carry it across recreation as
 * SlidingPanel$SavedState. Only the closing animation gets animationListener; the opening path
 * sets VISIBLE itself.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
    private int duration = 300;
    /**
     * False at construction, so the first toggle opens the panel.
     */
    private boolean isOpen = false;
    private Animation fadeAnimation = null;
    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // 300 applies when the duration attribute is unset.
        this.duration = attributes.getInt(R.styleable.SlidingPanel_duration, 300);
        attributes.recycle();
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
        String log = "SlidingPanel construct isOpen: " + this.isOpen;
    }

    /**
     * Slides the panel in from below over duration ms, or slides it out fading, after which it is GONE.
     */
    public void toggle() {
        this.isOpen = !this.isOpen;
        Animation animation;
        if (this.isOpen) {
            setVisibility(VISIBLE);
            // Starts getHeight() pixels down and ends in place, e.g. a 200 px panel moves from
            // offset 200 to 0; before layout getHeight() is 0, so nothing moves.
            animation = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
        } else {
            // true makes the children share the set's interpolator, so the accelerate interpolator
            // set below covers both the slide and the fade.
            AnimationSet closing = new AnimationSet(true);
            closing.addAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight()));
            // The same fadeAnimation object is reused on every close.
            closing.addAnimation(this.fadeAnimation);
            closing.setAnimationListener(this.animationListener);
            animation = closing;
        }
        // Applies to both branches; on the set, it also sets the duration of both children.
        animation.setDuration(this.duration);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        startAnimation(animation);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SlidingPanel$SavedState state = new SlidingPanel$SavedState(super.onSaveInstanceState());
        state.panelState = this.isOpen ? 1 : 0;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SlidingPanel$SavedState savedState = (SlidingPanel$SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Any value other than 1 restores as closed, and the panel becomes GONE at once without
        // animation.
        this.isOpen = savedState.panelState == 1;
        setVisibility(this.isOpen ? VISIBLE : GONE);
    }
}
