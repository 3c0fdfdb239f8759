package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements android.media.AudioManager.OnAudioFocusChangeListener {
    AudioFocusCallback callback;
    AudioManager audioManager;

    public AudioFocusHelper(Context context, AudioFocusCallback focusCallback) {
        // "audio" is Context.AUDIO_SERVICE.
        audioManager = (AudioManager)context.getSystemService("audio");
        callback = focusCallback;
    }

    public final boolean abandonFocus() {
        // 1 is AUDIOFOCUS_REQUEST_GRANTED, so any other result counts as failure.
        return 1 == audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(int i) {
        // 3 is STREAM_MUSIC. i is the focus duration hint passed through unchanged.
        return 1 == audioManager.requestAudioFocus(this, 3, i);
    }

    @Override
    public final void onAudioFocusChange(int i) {
        if (callback != null)
            switch (i) {
            // -3 is a loss that allows ducking. -2 (transient) and -1 (permanent) are reported as
            // non-ducking losses. 1 is gain. Other values are ignored.
            case -3:
                callback.onFocusLoss(true);
                break;
            case -2:
            case -1:
                callback.onFocusLoss(false);
                break;
            case 1:
                callback.onFocusGain();
                break;
            }
    }
}
