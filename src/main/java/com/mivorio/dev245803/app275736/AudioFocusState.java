/*
 * Three audio focus states: none, none but ducking allowed, and held.
 */
package com.mivorio.dev245803.app275736;

enum AudioFocusState {
  NoFocusNoDuck,
  NoFocusCanDuck,
  Focused
}
