package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
    private int duration = 300;
    private boolean isOpen = false;
    private Animation fadeAnimation = null;
    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SlidingPanel, 0, 0);
        // Attribute index 0 of Styleables.SlidingPanel; 300 applies when it is unset.
        this.duration = a.getInt(0, 300);
        // The TypedArray must be recycled after reading, before it can be reused.
        a.recycle();
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
        String log = "SlidingPanel construct isOpen: " + this.isOpen;
    }
}
