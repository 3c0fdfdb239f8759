package com.mivorio.dev245803.app275736;

public final class CacheItemBuilder {
  String path = "";
  int progress;
  CacheState state;
  boolean cached;

  public CacheItemBuilder() {
  }

  /**
   * Copies all four fields of an existing item. The no-argument form starts with an empty path.
   */
  public CacheItemBuilder(CacheItem cacheItem) {
    progress = cacheItem.progress;
    state = cacheItem.state;
    cached = cacheItem.cached;
    path = cacheItem.path;
  }

  public final CacheItem build() {
    return new CacheItem(this, (byte)0);
  }
}
