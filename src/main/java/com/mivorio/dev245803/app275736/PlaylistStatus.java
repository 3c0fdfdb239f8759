package com.mivorio.dev245803.app275736;

/**
 * What a playlist manager is doing or last did. Stored by name in its preferences and sent by name
 * in the STATUS extra, so the names must stay as they are.
 */
enum PlaylistStatus {
  UNKNOWN,
  LOADING,
  EXPANDING,
  SAVING,
  FRESH,
  STALE,
  NOT_FOUND,
  EXPANDED,
  SAVED,
  ERROR_LOADING,
  ERROR_EXPANDING,
  ERROR_SAVING,
  CANCELLED_LOADING,
  CANCELLED_EXPANDING
}
