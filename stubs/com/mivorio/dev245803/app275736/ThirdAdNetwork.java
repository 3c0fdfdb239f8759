package com.mivorio.dev245803.app275736;

/**
 * Stand-in for an ad network SDK (no ad service can be had here); see AdNetwork.
 */
final class ThirdAdNetwork extends AdNetwork {
}
