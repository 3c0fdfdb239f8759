/*
 * Writes and reads a Playlist as a single JSON object in a private app file. A reader calls
 * readHeader() first: it reads the whole file, keeps the parsed object and takes id and
 * savedTimeMillis from it. readPlaylist() then builds the Playlist from that same object, so it
 * needs a successful readHeader() before it. A writer passes the playlist to the constructor and
 * calls writePlaylist(). Each step sets state to RUNNING and ends in FINISHED through finish(), or
 * in FAILED.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a Playlist to, and reads it back from, a JSON file in the app's private files: a header
 * (id, savedTimeMillis) readable before the body (the playlist's settings and its items). A file
 * that is not such JSON sets FAILED rather than throwing. Loading stops between items once state
 * is set to CANCELLED from another thread; a save always runs to its end.
 */
final class PlaylistSerializer {

    /**
     * Volatile and written without a lock: another thread sets CANCELLED straight on this field.
     */
    volatile TaskState state = TaskState.PENDING;
    /**
     * Taken from the playlist when writing, or from the file when reading; readPlaylist() gives it
     * to the loaded playlist.
     */
    String id;
    long savedTimeMillis;
    private final Playlist playlist;
    /**
     * The parsed file, kept between readHeader() and readPlaylist(); null until readHeader() has
     * parsed one.
     */
    private JSONObject json;

    /**
     * For reading only: there is no playlist to write.
     */
    PlaylistSerializer() {
        this(null);
    }

    PlaylistSerializer(Playlist playlist) {
        this.playlist = playlist;
        if (playlist != null) {
            id = playlist.getId();
        }
    }

    /** Throws FileNotFoundException when there is no such file. */
    void readHeader(Context context, String filename) throws IOException {
        if (isCancelled()) {
            return;
        }
        state = TaskState.RUNNING;
        // Opened before the try, so the finally block closes the stream only once it has been
        // opened.
        InputStream in = context.openFileInput(filename);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole file in 8192-byte chunks, so the header is never read without the
            // body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Malformed JSON, or a missing id or savedTimeMillis, ends in FAILED. An I/O error
            // while reading still throws, and finally closes the stream.
            json = new JSONObject(bytes.toString("UTF-8"));
            id = json.getString("id");
            savedTimeMillis = json.getLong("savedTimeMillis");
            // Leaves in place a CANCELLED set meanwhile.
            finish();
        } catch (JSONException e) {
            state = TaskState.FAILED;
        } finally {
            in.close();
        }
    }

    /** The playlist whose header readHeader() read; null when cancelled or failed. */
    Playlist readPlaylist(Context context) {
        if (isCancelled()) {
            return null;
        }
        state = TaskState.RUNNING;
        try {
            // The id comes from the field that readHeader() filled, not from a second read of the
            // object.
            Playlist loaded = new Playlist(id, json.getString("activityClassName"));
            loaded.title = json.getString("title");
            loaded.description = json.getString("description");
            // An enum name the code does not know throws IllegalArgumentException, which is caught
            // below as FAILED.
            loaded.createMode = PlaylistCreateMode.valueOf(json.getString("createMode"));
            loaded.playlistMode = PlaylistMode.valueOf(json.getString("playlistMode"));
            loaded.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
            loaded.currentTrack = json.getInt("currentTrack");
            loaded.playbackState = PlaybackState.valueOf(json.getString("playbackState"));
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // Checked before each item, so with an empty item list the load finishes at once.
                if (isCancelled()) {
                    return null;
                }
                JSONObject item = items.getJSONObject(i);
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.id = item.getString("id");
                builder.uri = item.getString("uri");
                builder.title = item.getString("title");
                builder.description = item.getString("description");
                builder.artist = item.getString("artist");
                builder.album = item.getString("album");
                builder.year = item.getString("year");
                builder.artUrl = item.getString("artUrl");
                builder.position = item.getInt("position");
                builder.type = AudioSourceType.valueOf(item.getString("type"));
                // trackType is read by its exact enum name, unlike PlaylistBuilder's fromName, so
                // the file must hold the names that writePlaylist() stores.
                builder.trackType = TrackType.valueOf(item.getString("trackType"));
                loaded.items.add(builder.build());
            }
            finish();
            // Returned even when a cancel comes after the last item check; finish() then keeps
            // CANCELLED.
            return loaded;
        } catch (JSONException | IllegalArgumentException e) {
            state = TaskState.FAILED;
            return null;
        }
    }

    /** Stamps the current time as savedTimeMillis. */
    void writePlaylist(Context context, String filename) throws IOException {
        // Sets RUNNING whatever the state was, which replaces an earlier CANCELLED or FAILED.
        state = TaskState.RUNNING;
        // Stamped before the JSON is built, so the file's savedTimeMillis and this field match.
        savedTimeMillis = System.currentTimeMillis();
        String text;
        try {
            JSONArray items = new JSONArray();
            // Needs a serializer made with a playlist.
            for (AudioItem item : playlist.items) {
                items.put(new JSONObject().put("id", item.id).put("uri", item.uri)
                        .put("title", item.title).put("description", item.description)
                        .put("artist", item.artist).put("album", item.album).put("year", item.year)
                        .put("artUrl", item.artUrl).put("position", item.position)
                        .put("type", item.type.name()).put("trackType", item.trackType.name()));
            }
            // The header keys sit in the same object as the body, and both readers look values up
            // by these key names, so a key renamed here must be renamed there too.
            text = new JSONObject().put("id", playlist.id).put("savedTimeMillis", savedTimeMillis)
                    .put("activityClassName", playlist.activityClassName)
                    .put("title", playlist.title).put("description", playlist.description)
                    .put("createMode", playlist.createMode.name())
                    .put("playlistMode", playlist.playlistMode.name())
                    .put("repeatMode", playlist.repeatMode.name())
                    .put("currentTrack", playlist.currentTrack)
                    .put("playbackState", playlist.playbackState.name())
                    .put("items", items).toString();
        } catch (JSONException e) {
            state = TaskState.FAILED;
            // A JSON failure comes out as an IOException, like a failed write; at this point
            // nothing has been written to the file.
            throw new IOException(e);
        }
        // MODE_PRIVATE without append replaces any earlier file of that name.
        OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Reached only after the write and the close succeed; an exception from them leaves state
        // RUNNING.
        finish();
    }

    private void finish() {
        // Only RUNNING moves on, so a CANCELLED set by another thread, or a FAILED, is kept.
        if (state == TaskState.RUNNING) {
            state = TaskState.FINISHED;
        }
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean hasFailed() {
        return state == TaskState.FAILED;
    }
}
