/*
 * Starts each thread with a soft reference to an empty map, which DateFormats fills with formats.
 */
package com.mivorio.dev245803.app275736;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class SoftCacheThreadLocal extends ThreadLocal {
  SoftCacheThreadLocal() {
  }

  protected final Object initialValue() {
    return new SoftReference(new HashMap());
  }
}
