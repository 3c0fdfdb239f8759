/*
 * Player states; a confirmed online stream resets the service to Stopped.
 */
package com.mivorio.dev245803.app275736;

enum PlaybackState {
  Stopped,
  Preparing,
  Playing,
  Paused
}
