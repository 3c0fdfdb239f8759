package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Rebuilds an item from the parcel. The byte argument is ignored.
        return new AudioItem(parcel, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new AudioItem[size];
    }
    
}
