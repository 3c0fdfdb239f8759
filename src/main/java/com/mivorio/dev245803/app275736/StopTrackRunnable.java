package com.mivorio.dev245803.app275736;

/**
 * Runnable that captures a service and a URL so that stopTrack(url) can be run later.
 */
final class StopTrackRunnable implements Runnable {

    final AudioService service;
    final String url;

    StopTrackRunnable(AudioService audioService,  String url)
    {
        service = audioService;
        this.url = url;
    }

    @Override
    public final void run()
    {
        service.stopTrack(url);
    }
}
