package com.mivorio.dev245803.app275736;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * HTTP GET helpers for FileDownloader.
 */
final class HttpHelper {

	private static final long PROGRESS_INTERVAL_MS = 500;

	private HttpHelper() {
	}

	/**
	 * Connects with the given Accept header (none when null) and proxy (direct when null). A
	 * status other than 2xx throws, so the connection returned is never null.
	 */
	static HttpURLConnection openConnection(String url, String accept, Proxy proxy, int connectTimeout, int readTimeout) throws IOException {
		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (accept != null)
			connection.setRequestProperty("Accept", accept);
		int status = connection.getResponseCode();
		if (status < 200 || status >= 300) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
		}
		return connection;
	}

	//compares the media type alone, without parameters such as charset
	static boolean hasUnacceptableContentType(HttpURLConnection connection, Collection<String> unacceptableMimeTypes) {
		String type = connection.getContentType();
		if (type == null)
			return false;
		return unacceptableMimeTypes.contains(type.split(";")[0].trim().toLowerCase(Locale.US));
	}

	/**
	 * Writes the body to the file, reporting progress to the task. A cancel or an error leaves no
	 * partial file behind.
	 */
	static void download(HttpURLConnection connection, File file, DownloadTask task) throws IOException {
		long total = connection.getContentLength();
		long done = 0;
		long reported = System.currentTimeMillis();
		InputStream in = null;
		OutputStream out = null;
		boolean complete = false;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while (!task.cancelled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL_MS) {
					task.onProgress(done, total);
					reported = System.currentTimeMillis();
				}
			}
			complete = !task.cancelled;
			if (complete)
				task.onProgress(done, total);
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			connection.disconnect();
			if (!complete)
				file.delete();
		}
	}
}
