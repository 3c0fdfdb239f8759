package com.mivorio.dev245803.app275736;

/**
 * Why Playlist.next() is called: a skip asked for by the user, or the end of the current track.
 */
enum AdvanceReason {
  MANUAL,
  TRACK_COMPLETED
}
