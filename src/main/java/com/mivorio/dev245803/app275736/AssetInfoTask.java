/*
 * AsyncTask that reads title, artist, album, year, duration and genre from an asset on a
 * background thread with MediaMetadataRetriever and builds a TrackDetails from them. The result
 * reaches the listener on the main thread unless the task was cancelled. A null descriptor or a
 * caught runtime failure yields TrackDetails.empty().
 */
package com.mivorio.dev245803.app275736;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * <p>
 *     Read basic track metadata (title, artist, album, etc.) from an asset.
 * </p>
 */
public final class AssetInfoTask extends AsyncTask<AssetFileDescriptor, Void, TrackDetails> implements CancellableTrackInfoTask {
    private TrackDetailsListener listener;

    public AssetInfoTask(TrackDetailsListener trackDetailsListener) {
        listener = trackDetailsListener;
    }

    /**
     * Only descriptors[0] is read and later entries are ignored; an empty array throws
     * ArrayIndexOutOfBoundsException before the try block.
     */
    private static TrackDetails readDetails(AssetFileDescriptor... descriptors) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        
        if (descriptors[0] != null) {
            try {
            	
                AssetFileDescriptor descriptor = descriptors[0];
                
                // The start offset and length limit reading to this asset's slice of the shared
                // file behind the descriptor.
                retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                
                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Falls back to the album artist when there is no track artist; both can be null,
                // and null is passed on to the builder.
                if (artist == null)
                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                
                String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                // The retriever returns the duration as a string of milliseconds; it is stored as
                // text.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                
                return new TrackDetailsBuilder().title(title).artist(artist).album(album).year(year).duration(duration).genre(genre).build();
               
            } catch (IllegalArgumentException e) {
                // Both catches fall through to the empty result after the finally block has
                // released the retriever.
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Released on every path, including failures. Since API 29 release() may throw
                // IOException.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Reached for a null first descriptor or after a caught exception.
        return TrackDetails.empty();
    }

    @Override
    protected final TrackDetails doInBackground(AssetFileDescriptor... params) {
        return readDetails(params);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener means a late onPostExecute has no one to call.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackDetails trackDetails) {
        
        // Delivery needs the task to be uncancelled and the listener still set.
        if (!isCancelled())
            if (listener != null) {
            	listener.onTrackDetails(trackDetails);
            }
    }
    
}
