package com.mivorio.dev245803.app275736;

/**
 * Interface for objects that can be stopped
 */
public interface Stoppable {
  public void stop();
  public boolean isRunning();
}
