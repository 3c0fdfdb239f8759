/*
 * Gives each thread its own SimpleDateFormat per pattern, all set to UTC, kept in a map held by a
 * soft reference that the collector may clear.
 */
package com.mivorio.dev245803.app275736;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormats {
  private static final ThreadLocal formatCache = new SoftCacheThreadLocal();

  public static SimpleDateFormat format(String pattern, boolean useDefaultLocale) {
    Map formats = (Map)((SoftReference)formatCache.get()).get();
    // A cleared reference yields null, and a fresh map is then stored.
    if(formats == null) {
      formats = new HashMap();
      formatCache.set(new SoftReference(formats));
    }

    // The key is the pattern alone, so the first call's locale choice sticks for that pattern on
    // this thread.
    SimpleDateFormat simpleDateFormat = (SimpleDateFormat)formats.get(pattern);
    if(simpleDateFormat == null) {
      if(useDefaultLocale) {
        simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
      } else {
        simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
      }

      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      formats.put(pattern, simpleDateFormat);
    }

    return simpleDateFormat;
  }
}
