/*
 * Rebuilds SlidingPanel$SavedState from a parcel through its two-argument constructor and supplies
 * typed arrays for it.
 */
package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingPanel$SavedState> {
  @Override
  public SlidingPanel$SavedState createFromParcel(Parcel parcel)
  {
    return new SlidingPanel$SavedState(parcel, (byte) 0);
  }

  @Override
  public SlidingPanel$SavedState[] newArray(int size)
  {
    // Returns an array of nulls, as Parcelable.Creator requires.
    return new SlidingPanel$SavedState[size];
  }
}
