package com.mivorio.dev245803.app275736;

/**
 * Where an item's audio is read from: a URI (network or file), or an asset shipped in the app
 * under the playlist's folder.
 */
enum AudioSourceType {
  URI,
  ASSET;

  boolean isLocal() {
    return this == ASSET;
  }
}
