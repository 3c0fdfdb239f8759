package com.mivorio.dev245803.app275736;

/**
 * Stored by name in the AudioActivity preferences (REPEAT_MODE).
 */
enum RepeatMode {
  OFF,
  ONE_TRACK,
  ALL_TRACKS
}
