package com.mivorio.dev245803.app275736;

import android.content.Intent;

/**
 * Forwards a choice to the provider's share target listener and lets the share go ahead.
 */
final class ShareHistoryObserverImpl implements ShareHistoryObserver {
    private final ShareActionProvider provider;

    ShareHistoryObserverImpl(ShareActionProvider provider, byte ignored) {
        this.provider = provider;
    }

    @Override
    public boolean onChooseActivity(RankingHost host, Intent intent) {
        if (provider.historyListener != null) {
            provider.historyListener.onShareTargetSelected(provider, intent);
        }
        return false;
    }
}
