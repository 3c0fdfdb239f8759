package com.mivorio.dev245803.app275736;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 *     Simple view holder implementation.
 * </p>
 */
final class ViewHolder {
    /**
     * Holds one row's child views. Each field stays null until assigned.
     */
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
