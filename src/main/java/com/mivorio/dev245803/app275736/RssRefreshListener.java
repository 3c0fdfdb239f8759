/*
 * Forwards a refresh request to the Rss39948 screen, passing true to its refresh call.
 */
package com.mivorio.dev245803.app275736;

final class RssRefreshListener implements RefreshListener {
	final Rss39948 rss;
	
	RssRefreshListener(Rss39948 rss) {
		this.rss = rss;
	}

	@Override
	public final void onRefresh() {
		rss.refresh(true);
		return;
	}
}
