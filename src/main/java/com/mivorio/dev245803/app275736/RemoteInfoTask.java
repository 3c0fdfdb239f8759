package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.net.URL;

/**
 * <p>
 *     Read a live stream's SHOUTcast statistics from the 7.html page beside the stream (or its
 *     .pls/.m3u playlist): "CUR,STATUS,PEAK,MAX,UNIQUE,BITRATE,SONGTITLE".
 * </p>
 */
public final class RemoteInfoTask extends AsyncTask<String, Void, StreamInfo> implements CancellableTrackInfoTask {
    private StreamInfoListener listener;

    public RemoteInfoTask(StreamInfoListener streamInfoListener) {
        listener = streamInfoListener;
    }

    @Override
    protected final StreamInfo doInBackground(String... urls) {
        try {
            // SHOUTcast serves the page only to a browser; any other agent gets the audio.
            String body = Jsoup.connect(new URL(new URL(urls[0]), "7.html").toString()).userAgent("Mozilla/5.0").get().body().text();
            // The song title may itself hold commas, so only the first six split.
            String[] values = body.split(",", 7);
            return new StreamInfo(urls[0], Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
                    Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()), Integer.parseInt(values[4].trim()),
                    Integer.parseInt(values[5].trim()), values[6].trim());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return StreamInfo.empty();
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(StreamInfo streamInfo) {
        if (!isCancelled() && listener != null)
            listener.onStreamInfo(streamInfo);
    }
}
