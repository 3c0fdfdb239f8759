package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: the local file path, the progress value, the state and whether the file is
 * cached. Immutable; edit through CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
  public static final Parcelable.Creator CREATOR = new CacheItemCreator();

  final String fileName;
  final int size;
  final CacheState state;
  final boolean pinned;

  CacheItem(CacheItemBuilder builder, byte unused) {
    fileName = builder.fileName == null ? "" : builder.fileName;
    size = builder.size;
    state = builder.state == null ? CacheState.NONE : builder.state;
    pinned = builder.pinned;
  }

  CacheItem(Parcel parcel, byte unused) {
    fileName = parcel.readString();
    size = parcel.readInt();
    state = CacheState.valueOf(parcel.readString());
    pinned = parcel.readInt() != 0;
  }

  public static CacheItem empty() {
    return new CacheItemBuilder().build();
  }

  public CacheState getState() {
    return state;
  }

  public boolean isCached() {
    return pinned;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(fileName);
    parcel.writeInt(size);
    parcel.writeString(state.name());
    parcel.writeInt(pinned ? 1 : 0);
  }
}
