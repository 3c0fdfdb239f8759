/*
 * Parcelable creator that rebuilds an AudioCacheMap from a Parcel and allocates typed
 * AudioCacheMap arrays.
 */
package com.mivorio.dev245803.app275736;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new AudioCacheMap(parcel, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}
