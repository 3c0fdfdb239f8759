package com.mivorio.dev245803.app275736;

/**
 * Progress of a PlaylistBuilder or PlaylistSerializer; CANCELLED is set from another thread.
 */
enum TaskState {
  PENDING,
  RUNNING,
  FINISHED,
  FAILED,
  CANCELLED
}
