package com.mivorio.dev245803.app275736;

/**
 * <p>
 *     Dynamically create an instance of the constants the first time anything
 *     references the INSTANCE constant.
 * </p>
 */
final class ConstantsHolder {

    /**
     * Built once, by class initialization, on the first access to INSTANCE.
     */
    public static final Constants INSTANCE = new Constants((byte) 0);
}
