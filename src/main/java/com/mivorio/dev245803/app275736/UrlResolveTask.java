/*
 * Downloads a playlist on a background thread, parses its body with AudioItemParser and returns
 * the parsed item's path. On the UI thread the listener then gets that path together with the
 * requested URL, unless the task was cancelled.
 */
package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

import java.io.IOException;

/**
 * <p>
 *     Fetch a live stream's .pls/.m3u playlist and report its first entry.
 * </p>
 */
final class UrlResolveTask extends AsyncTask<String, Void, String> implements CancellableTrackInfoTask {
    private UrlResolveListener listener;
    private String url;

    UrlResolveTask(UrlResolveListener urlResolveListener) {
        listener = urlResolveListener;
    }

    @Override
    protected final String doInBackground(String... urls) {
        url = urls[0];
        try {
            // ignoreContentType(true) lets Jsoup return a playlist body instead of throwing on a
            // content type that is not HTML or XML.
            return new AudioItemParser().parse(Jsoup.connect(url).ignoreContentType(true).execute().body()).path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(String resolvedUrl) {
        if (!isCancelled() && listener != null)
            listener.onUrlResolved(resolvedUrl, url);
    }
}
