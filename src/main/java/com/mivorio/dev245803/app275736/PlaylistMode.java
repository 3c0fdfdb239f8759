package com.mivorio.dev245803.app275736;

/**
 * Order of play. Stored by name in the AudioActivity preferences (PLAYLIST_MODE).
 */
enum PlaylistMode {
  SEQUENTIAL,
  SHUFFLE
}
