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
     * Only the first descriptor is read. If it is null, empty details are returned.
     */
    private static TrackDetails readDetails(AssetFileDescriptor... descriptors) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        
        if (descriptors[0] != null) {
            try {
            	
                AssetFileDescriptor descriptor = descriptors[0];
                
                retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                
                // Keys are MediaMetadataRetriever constants: 7 title, 2 artist, 13 album artist, 1
                // album, 8 year, 9 duration, 6 genre.
                String title = retriever.extractMetadata(7);
                
                String artist = retriever.extractMetadata(2);
                // Falls back to the album artist when no artist tag is present.
                if (artist == null)
                    artist = retriever.extractMetadata(13);
                
                String album = retriever.extractMetadata(1);
                String year = retriever.extractMetadata(8);
                String duration = retriever.extractMetadata(9);
                String genre = retriever.extractMetadata(6);
                
                return new TrackDetailsBuilder().title(title).artist(artist).album(album).year(year).duration(duration).genre(genre).build();
               
            } catch (IllegalArgumentException e) {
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
        
        return TrackDetails.empty();
    }

    @Override
    protected final TrackDetails doInBackground(AssetFileDescriptor... params) {
        return readDetails(params);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener means it is never called after cancellation and is not retained.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackDetails trackDetails) {
        
        // Checked again, because cancellation can arrive after the background work has finished.
        if (!isCancelled())
            if (listener != null) {
            	listener.onTrackDetails(trackDetails);
            }
    }
    
}
