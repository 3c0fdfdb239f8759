/*
 * Wraps AudioManager to request and abandon audio focus on the music stream, registering itself as
 * the focus listener, and turns focus changes into gain and loss calls on the callback.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements android.media.AudioManager.OnAudioFocusChangeListener {
    /**
     * May be null; focus changes are then ignored.
     */
    AudioFocusCallback callback;
    AudioManager audioManager;

    public AudioFocusHelper(Context context, AudioFocusCallback focusCallback) {
        // The context is used only here to fetch the AudioManager and is not kept.
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        callback = focusCallback;
    }

    public final boolean abandonFocus() {
        // Any result other than AUDIOFOCUS_REQUEST_GRANTED counts as failure.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(int durationHint) {
        // durationHint is passed through unchanged.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (callback != null)
            switch (focusChange) {
            // Transient and permanent losses are both reported as non-ducking losses. Other values
            // are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLoss(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                callback.onFocusLoss(false);
                break;
            // Only a plain AUDIOFOCUS_GAIN is reported as a gain.
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGain();
                break;
            }
    }
}
