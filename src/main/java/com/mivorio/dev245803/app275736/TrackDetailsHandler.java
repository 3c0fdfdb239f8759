package com.mivorio.dev245803.app275736;

// Stream track details callback - handles track information
final class TrackDetailsHandler implements TrackDetailsListener {
  final AudioService service;

  TrackDetailsHandler(AudioService service) {
    this.service = service;
  }

  @Override
  public void onTrackDetails(TrackDetails details) {
    // empty() is compared by identity as the empty result. Only real details replace the URL and
    // restart playback.
    if (details != null && details != TrackDetails.empty()) {
      AudioItemBuilder builder = service.currentItem == null
          ? new AudioItemBuilder() : new AudioItemBuilder(service.currentItem);
      builder.uri = details.getStreamUrl();
      service.currentItem = builder.build();
      service.startPlayback(service.createPlaybackItem());
      service.updateNotification();
    }
    
    // Runs on every outcome, including null details.
    service.onTrackDetailsFinished();
  }
}
