package com.mivorio.dev245803.app275736;

/**
 * Queued icon request pairing an index in the icon array with an optional callback; the runnables
 * skip delivery when the callback is null.
 */
final class IconRequest {
    public IconCallback callback;
    public int iconId;
    final IconLoader loader;

    private IconRequest(IconLoader iconLoader) {
        loader = iconLoader;
    }

    IconRequest(IconLoader iconLoader, byte ignored) {
        this(iconLoader);
    }
}
