/*
 * Holds one cache entry as an immutable value that can pass through a Parcel, built from a
 * CacheItemBuilder or read back from a parcel that writeToParcel wrote.
 */
package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: the local file path, the progress value, the state and whether the file is
 * cached. Immutable; edit through CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
  public static final Parcelable.Creator CREATOR = new CacheItemCreator();

  final String path;
  final int progress;
  final CacheState state;
  final boolean cached;

  /**
   * A null path becomes the empty string and a null state becomes NONE, so writeToParcel can call
   * state.name() without a null check.
   */
  CacheItem(CacheItemBuilder builder, byte unused) {
    path = builder.path == null ? "" : builder.path;
    progress = builder.progress;
    state = builder.state == null ? CacheState.NONE : builder.state;
    cached = builder.cached;
  }

  /**
   * Reads the fields in the order writeToParcel writes them, so both methods must change together;
   * valueOf throws on a state name the enum lacks.
   */
  CacheItem(Parcel parcel, byte unused) {
    path = parcel.readString();
    progress = parcel.readInt();
    state = CacheState.valueOf(parcel.readString());
    cached = parcel.readInt() != 0;
  }

  public static CacheItem empty() {
    return new CacheItemBuilder().build();
  }

  public CacheState getState() {
    return state;
  }

  public boolean isCached() {
    return cached;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(path);
    parcel.writeInt(progress);
    parcel.writeString(state.name());
    parcel.writeInt(cached ? 1 : 0);
  }
}
