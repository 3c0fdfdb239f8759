/*
 * Empty class that can be created only inside the package, through the byte constructor, which
 * delegates to the private one.
 */
package com.mivorio.dev245803.app275736;

public final class NativeConstants {
    private NativeConstants() { }

    NativeConstants(byte ignored) {
        this();
    }
}
