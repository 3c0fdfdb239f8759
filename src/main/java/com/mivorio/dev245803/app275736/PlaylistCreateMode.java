package com.mivorio.dev245803.app275736;

/**
 * How a playlist came to be; the screens build theirs automatically from resources.
 */
enum PlaylistCreateMode {
  AUTOMATIC
}
