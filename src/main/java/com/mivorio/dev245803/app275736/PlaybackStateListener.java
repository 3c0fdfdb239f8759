/*
 * StreamInfoListener that updates the service's current item when a new stream URL arrives and
 * schedules the next stream info fetch; it stops the current stream when the info is missing or
 * has no URL.
 */
package com.mivorio.dev245803.app275736;

final class PlaybackStateListener implements StreamInfoListener {
    final AudioService service;

    PlaybackStateListener(AudioService audioService)
    {
        service = audioService;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo)
    {
        // The service is told a result arrived before any check, even for null info.
        service.onStreamInfoReceived();
        // The empty sentinel is compared by identity; both it and null lead to the stop branch
        // below.
        if(streamInfo != null && streamInfo != StreamInfo.empty())
        {
            final String url = streamInfo.getUrl();
            if(url != null && !"".equals(url))
            {
                // The item is rebuilt only when the URL differs, keeping the other fields of any
                // existing item, and then metadata is pushed and listeners are notified.
                if(service.currentItem == null || !url.equals(service.currentItem.getUri()))
                {
                    AudioItemBuilder builder = service.currentItem == null
                            ? new AudioItemBuilder() : new AudioItemBuilder(service.currentItem);
                    builder.uri = url;
                    service.currentItem = builder.build();
                    service.updateMetadata(service.buildMetadata());
                    service.notifyItemChanged();
                }
                // The next fetch is scheduled with the Wi-Fi delay on Wi-Fi and the mobile delay
                // otherwise.
                long delay = NetworkUtils.isOnWifi(service)
                        ? AudioService.WIFI_STREAM_INFO_DELAY : AudioService.MOBILE_STREAM_INFO_DELAY;
                service.scheduleStreamInfo(service.currentItem.getTitle(), delay);
                return;
            }
        }
        // A missing URL stops the current stream, if there is one.
        if(service.currentStream != null)
            service.stopTrack(service.currentStream.getUri());
    }
}
