package com.mivorio.dev245803.app275736;

import android.content.Context;

/**
 * Player settings of the radio screens.
 */
final class PodcastPreferences {
  /** STREAM, the only player type there is. */
  static PlayerType getPlayerType(Context context) {
    return PlayerType.STREAM;
  }
}
