package com.mivorio.dev245803.app275736;

// Stream info callback - handles ShoutCast stream information
final class StreamInfoHandler implements StreamInfoListener {
  final AudioService service;

  StreamInfoHandler(AudioService service) {
    this.service = service;
  }

  @Override
  public void onStreamInfo(StreamInfo info) {
    // empty() is an identity sentinel. Missing info is reported as an access error, not as offline.
    if (info != null && info != StreamInfo.empty()) {
      if (!info.isOnline()) {
        service.setError(service.getString(R.string.shoutcast_stream_offline));
      } else if (!service.hasError) {
        // Preparation is deferred by 100 ms. The reset and the Stopped state are set in this call.
        service.handler.postDelayed(service.prepareRunnable, 100);
        service.player.reset();
        service.playbackState = PlaybackState.Stopped;
        service.onStreamInfoChecked();
      } else {
        service.setError(service.getString(R.string.error_accessing_audio_file));
      }
    } else {
      service.setError(service.getString(R.string.error_accessing_audio_file));
    }
  }
}
