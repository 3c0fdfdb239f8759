package com.mivorio.dev245803.app275736;

/**
 * The download FileDownloader runs now: a cancel flag set from the main thread, and the hook
 * HttpHelper reports progress through.
 */
final class DownloadTask {

	private final FileDownloader downloader;
	private final String fromUri;
	volatile boolean cancelled;

	DownloadTask(FileDownloader downloader, String fromUri) {
		this.downloader = downloader;
		this.fromUri = fromUri;
	}

	void onProgress(long progressBytes, long totalBytes) {
		downloader.broadcastProgress(fromUri, progressBytes, totalBytes);
	}
}
