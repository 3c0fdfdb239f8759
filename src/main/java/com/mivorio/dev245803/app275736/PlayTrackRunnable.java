/*
 * Runnable that captures a service and a URL so that playTrack(url) can be run later.
 */
package com.mivorio.dev245803.app275736;

final class PlayTrackRunnable implements Runnable {
    final AudioService service;
    final String url;

    PlayTrackRunnable(AudioService audioService, String url)
    {
        service = audioService;
        this.url = url;
    }

    @Override
    public final void run()
    {
        service.playTrack(url);
    }
}
