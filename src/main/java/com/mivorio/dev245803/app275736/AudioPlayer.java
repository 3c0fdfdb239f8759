package com.mivorio.dev245803.app275736;

import android.media.MediaPlayer;

/**
 * The MediaPlayer AudioService plays through; it knows whether a command makes sense now.
 */
class AudioPlayer extends MediaPlayer {
  /** Set by AudioService for a live stream, which cannot seek. */
  boolean live;
  private boolean started;

  /** SEEK_TO needs playback to have begun on a track that is not live. */
  boolean supports(PlayerCommand command) {
    return started && !live;
  }

  @Override
  public void start() {
    super.start();
    started = true;
  }

  @Override
  public void reset() {
    started = false;
    super.reset();
  }
}
