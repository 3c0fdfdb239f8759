package com.mivorio.dev245803.app275736;

import java.util.Locale;

/**
 * The kind of track a playlist entry is, named in lower case by the *_track_types string arrays:
 * "stream" is a live stream (a .pls/.m3u or stream URL), "file" a recording at a URI, "asset" a
 * recording shipped in src/main/assets/&lt;playlist folder&gt;/.
 */
enum TrackType {
  STREAM,
  FILE,
  ASSET;

  boolean isLiveStream() {
    return this == STREAM;
  }

  /** Unknown or empty names count as FILE, a recording that is not live. */
  static TrackType fromName(String name) {
    for (TrackType type : values()) {
      if (type.name().equals(name.trim().toUpperCase(Locale.US))) {
        return type;
      }
    }
    return FILE;
  }
}
