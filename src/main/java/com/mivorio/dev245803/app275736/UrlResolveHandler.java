/*
 * Handles the result of resolving a stream URL. A usable resolved URL, or else a usable fallback,
 * becomes the current item's URI and restarts playback if it differs from the current one. The
 * handler then picks a retry delay by network type, resets the player and schedules a retry of the
 * source URL while the retry budget for that network lasts.
 */
package com.mivorio.dev245803.app275736;

// URL resolution callback - handles resolved stream URL
final class UrlResolveHandler implements UrlResolveListener {
  final AudioService service;

  UrlResolveHandler(AudioService service) {
    this.service = service;
  }

  @Override
  public void onUrlResolved(String resolvedUrl, String fallbackUrl) {
    long retryDelay;
    boolean onWifi = NetworkUtils.isOnWifi(service);
    
    if (onWifi) {
      retryDelay = AudioService.initialRetryDelayWifi;
    } else {
      retryDelay = AudioService.initialRetryDelayMobile;
    }
    
    // Success delays are at least 10 s, e.g. a configured 5000 ms becomes 10000.
    if (retryDelay < 10000) {
      retryDelay = 10000;
    }
    
    // Null, empty and "unspecified" in any letter case all count as no URL.
    if (resolvedUrl != null && !"".equals(resolvedUrl) && !"unspecified".equalsIgnoreCase(resolvedUrl)) {
      if (service.currentItem == null || !resolvedUrl.equals(service.currentItem.getUri())) {
        AudioItemBuilder builder = service.currentItem == null
            ? new AudioItemBuilder() : new AudioItemBuilder(service.currentItem);
        builder.uri = resolvedUrl;
        service.currentItem = builder.build();
        service.startPlayback(service.createPlaybackItem());
        service.updateNotification();
      }
      service.onStreamUrlResolved();
    } else {
      if (fallbackUrl != null && !"".equals(fallbackUrl) && !"unspecified".equalsIgnoreCase(fallbackUrl)) {
        if (service.currentItem == null || !fallbackUrl.equals(service.currentItem.getUri())) {
          AudioItemBuilder builder = service.currentItem == null
              ? new AudioItemBuilder() : new AudioItemBuilder(service.currentItem);
          builder.uri = fallbackUrl;
          service.currentItem = builder.build();
          service.startPlayback(service.createPlaybackItem());
          service.updateNotification();
        }
      }
      
      // Only a failure counts against the retry budget; it uses the longer delay, capped at 60 s,
      // e.g. 90000 becomes 60000.
      service.retryCount++;
      retryDelay = onWifi ? AudioService.maxRetryDelayWifi : AudioService.maxRetryDelayMobile;
      
      if (retryDelay > 60000) {
        retryDelay = 60000;
      }
    }
    
    service.resetPlayer();
    
    int maxRetries = onWifi ? AudioService.maxRetriesWifi : AudioService.maxRetriesMobile;
    // This check runs on both paths, so a success also schedules a retry while the count is under
    // the limit.
    if (service.retryCount < maxRetries && service.currentItem != null) {
      service.scheduleRetry(service.currentItem.getSourceUrl(), retryDelay);
    }
    
    service.onUrlResolveFinished();
  }
}
