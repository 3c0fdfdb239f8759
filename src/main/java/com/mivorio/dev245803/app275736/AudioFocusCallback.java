package com.mivorio.dev245803.app275736;

public interface AudioFocusCallback {

    void onFocusGain();
    /**
     * canDuck is true only for a loss that allows ducking.
     */
    void onFocusLoss(boolean canDuck);
}
