package com.mivorio.dev245803.app275736;

import android.graphics.drawable.Drawable;

/**
 * Icon cache keyed by integer icon id; lookups return null when nothing is stored.
 */
public interface IconCache {

    Drawable get(int iconId);

    void put(int iconId, Drawable drawable);

    boolean contains(int iconId);
}
