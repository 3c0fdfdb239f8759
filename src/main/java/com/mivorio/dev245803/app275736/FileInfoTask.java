/*
 * Reads a track's tags with MediaMetadataRetriever on a background thread and hands the
 * TrackDetails to a listener on the main thread. The source is the first execute argument. A
 * source that can't be read yields TrackDetails.empty() instead of an error. Cancelling drops the
 * listener, so no result arrives.
 */
package com.mivorio.dev245803.app275736;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.util.HashMap;

/**
 * <p>
 *     Read basic track metadata (title, artist, album, etc.) from a file path or a network URL.
 * </p>
 */
public final class FileInfoTask extends AsyncTask<String, Void, TrackDetails> implements CancellableTrackInfoTask {
    private TrackDetailsListener listener;

    public FileInfoTask(TrackDetailsListener trackDetailsListener) {
        listener = trackDetailsListener;
    }

    @Override
    protected final TrackDetails doInBackground(String... uris) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network URLs go through the overload that takes request headers, here an empty map,
            // and anything else is treated as a local path.
            if (URLUtil.isNetworkUrl(uris[0]))
                retriever.setDataSource(uris[0], new HashMap<String, String>());
            else
                retriever.setDataSource(uris[0]);
            // The keys AssetInfoTask reads; the album artist stands in for a missing artist.
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (artist == null)
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            return new TrackDetailsBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist).album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .streamUrl(uris[0]).build();
        } catch (RuntimeException e) {
            // Failures from setDataSource or extractMetadata arrive as runtime exceptions and
            // become an empty result.
            e.printStackTrace();
            return TrackDetails.empty();
        } finally {
            try {
                // Runs on every path to free the retriever. Its own errors are only logged, so
                // they can't replace the value being returned.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackDetails trackDetails) {
        // When the task is cancelled, onCancelled runs instead of this method. The checks still
        // guard a listener cleared in the meantime.
        if (!isCancelled() && listener != null)
            listener.onTrackDetails(trackDetails);
    }
}
