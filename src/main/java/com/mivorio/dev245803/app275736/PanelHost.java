package com.mivorio.dev245803.app275736;

/**
 * What an AnimatedPanel is shown for.
 */
interface PanelHost {
}
