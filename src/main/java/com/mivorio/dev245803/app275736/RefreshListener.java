package com.mivorio.dev245803.app275736;

/**
 * Called when the user pulls a PullToRefreshListView down to refresh it.
 */
public interface RefreshListener {
  public void onRefresh();
}
