package com.mivorio.dev245803.app275736;

/**
 * See {@link com.mivorio.dev245803.app275736.ConstantsHolder } for the
 * useful details in regards to this class.
 */
final class NativeConstantsHolder {

    /**
     * Built once, by class initialization, on the first access to INSTANCE.
     */
    public static final NativeConstants INSTANCE = new NativeConstants((byte) 0);
}
