/*
 * Saved view state for SlidingPanel that adds one int, panelState (1 open, 0 closed), written
 * after the superclass state and read back in that same order.
 */
package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  int panelState;

  private SlidingPanel$SavedState(Parcel parcel)
  {
    super(parcel);
    this.panelState = parcel.readInt();
  }

  SlidingPanel$SavedState(Parcelable superState)
  {
    super(superState);
  }

  /**
   * The byte argument is ignored; the call forwards to the private Parcel constructor.
   */
  SlidingPanel$SavedState(Parcel parcel, byte marker)
  {
    this(parcel);
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.panelState);
  }
}
