package com.mivorio.dev245803.app275736;

/**
 * The kind of player the radio screens use.
 */
enum PlayerType {
  STREAM
}
