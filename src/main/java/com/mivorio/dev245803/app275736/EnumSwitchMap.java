package com.mivorio.dev245803.app275736;

/**
 * Declares no members, so it holds no state and offers nothing to call.
 */
final class EnumSwitchMap {
}
