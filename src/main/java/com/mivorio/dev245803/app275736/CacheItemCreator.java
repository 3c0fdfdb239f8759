/*
 * Parcelable creator that rebuilds CacheItem objects from a Parcel and allocates typed arrays for
 * them.
 */
package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
  CacheItemCreator() {
  }

  public CacheItem createFromParcel(Parcel parcel) {
    return new CacheItem(parcel, (byte)0);
  }

  public CacheItem[] newArray(int size) {
    return new CacheItem[size];
  }
}
