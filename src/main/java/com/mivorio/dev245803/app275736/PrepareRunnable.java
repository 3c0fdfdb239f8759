/*
 * Calls prepareNext on the service when a Handler runs it, as it does after a stream check.
 */
package com.mivorio.dev245803.app275736;

final class PrepareRunnable implements Runnable {
  final AudioService service;

  PrepareRunnable(AudioService service) {
    this.service = service;
  }

  @Override
  public void run() {
    service.prepareNext();
  }
}
