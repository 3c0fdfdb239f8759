package com.mivorio.dev245803.app275736;

public final class CacheItemBuilder {
  String fileName = "";
  int size;
  CacheState state;
  boolean pinned;

  public CacheItemBuilder() {
  }

  /**
   * Copies all four fields of an existing item. The no-argument form starts with an empty file
   * name.
   */
  public CacheItemBuilder(CacheItem cacheItem) {
    size = cacheItem.size;
    state = cacheItem.state;
    pinned = cacheItem.pinned;
    fileName = cacheItem.fileName;
  }

  public final CacheItem build() {
    return new CacheItem(this, (byte)0);
  }
}
