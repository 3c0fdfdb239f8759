package com.mivorio.dev245803.app275736;

/**
 * What the content screen shows for an entry: its RSS content as HTML (the entry's link when it has
 * none).
 */
enum RssContentMode {
  SHOW_RSS_CONTENT
}
