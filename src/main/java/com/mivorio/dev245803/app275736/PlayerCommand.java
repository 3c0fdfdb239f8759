package com.mivorio.dev245803.app275736;

/**
 * Commands a caller may ask AudioPlayer whether it supports in its present state.
 */
enum PlayerCommand {
  SEEK_TO
}
