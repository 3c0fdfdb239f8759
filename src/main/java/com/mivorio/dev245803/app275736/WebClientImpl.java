package com.mivorio.dev245803.app275736;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and shows the refresh spinner while a page loads.
 */
final class WebClientImpl extends WebViewClient {
	final Website152983 activity;

	WebClientImpl(Website152983 activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showRefreshProgress = true;
		activity.showRefreshIndicator();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showRefreshProgress = false;
		activity.hideRefreshIndicator();
	}
}
