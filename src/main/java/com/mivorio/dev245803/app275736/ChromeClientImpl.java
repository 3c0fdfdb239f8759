package com.mivorio.dev245803.app275736;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's location request with the screen's geolocation flag, without remembering it.
 */
final class ChromeClientImpl extends WebChromeClient {
	final Website152983 activity;

	ChromeClientImpl(Website152983 activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, activity.geolocationEnabled, false);
	}
}
