/*
 * Shows a short toast with the stored message, using the RssService as its context. It is a task
 * that can be posted to a handler.
 */
package com.mivorio.dev245803.app275736;

import android.widget.Toast;

final class ToastMessageTask implements Runnable {
	final RssService service;
	String message;
	
	public ToastMessageTask(RssService service, String message) {
		this.service = service;
		this.message = message;
	}
	
	@Override
	public final void run() {
		Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
		return;
	}
}
