package com.mivorio.dev245803.app275736;

import android.content.pm.ResolveInfo;

/**
 * An activity that can take the share intent, with its weight from the share history.
 */
final class RankedApp implements Comparable {
    final ResolveInfo resolveInfo;
    float weight;

    RankedApp(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /**
     * Higher weight first.
     */
    @Override
    public int compareTo(Object other) {
        return Float.compare(((RankedApp) other).weight, weight);
    }
}
