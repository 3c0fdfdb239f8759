/*
 * Declares no constants; code outside the class can create one only through the package-private
 * byte constructor, whose argument is ignored.
 */
package com.mivorio.dev245803.app275736;

public final class Constants {
    private Constants() { }

    Constants(byte ignored) {
        this();
    }
}
