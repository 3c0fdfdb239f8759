package com.mivorio.dev245803.app275736;

/**
 * Where a banner panel goes: nowhere special, or sliding in from above or below.
 */
enum LayoutMode {
  NONE,
  UP,
  DOWN
}
