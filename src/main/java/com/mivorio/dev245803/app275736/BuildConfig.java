package com.mivorio.dev245803.app275736;

/**
 * Written by hand, as there is no Gradle build to generate it. DEBUG turns on verbose logging.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
