package com.mivorio.dev245803.app275736;

/**
 * Reads the entries of a .pls or .m3u playlist into AudioItemFields; its parsing is written with
 * the playback service, its only user.
 */
final class AudioItemParser {
}
