package com.mivorio.dev245803.app275736;

/**
 * Forwards a cache state change to the receiver's service: it broadcasts first, then calls the
 * service's listener when that is non-null.
 */
final class CacheReceiverForwarder implements AudioCacheListener
{

    final AudioCacheLoaderReceiver receiver;

    CacheReceiverForwarder(AudioCacheLoaderReceiver loaderReceiver)
    {
        receiver = loaderReceiver;
    }

    @Override
    public void onStateChanged(String url, CacheState state)
    {
        receiver.service.broadcastStatusChange(url, state);
        if(receiver.service.listener != null)
            receiver.service.listener.onStateChanged(url, state);
    }
}
