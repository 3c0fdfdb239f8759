/*
 * Runs once per intent on the IntentService worker thread. It opens the track as a source stream,
 * creates a MediaStore audio entry, copies the bytes into it, and only then sets the new entry as
 * the default sound. Any exception ends the copy early and the ERROR broadcast goes out in place
 * of RINGTONE_SET.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a playlist track (AUDIO_ITEM: an asset under AUDIO_FOLDER, a file or a URL) through
 * MediaStore to the Ringtones, Notifications or Alarms folder of external storage and makes it
 * the default sound of RINGTONE_TYPE (RingtoneManager's TYPE_RINGTONE 1, TYPE_NOTIFICATION 2,
 * TYPE_ALARM 4). Broadcasts RINGTONE_SET, or ERROR when any step fails.
 */
public class SetRingtoneService extends IntentService {

    static final String PREFIX = "com.mivorio.dev245803.app275736.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // A missing type extra counts as a ringtone.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        String result = "RINGTONE_SET";
        try {
            // Types other than alarm and notification go to the Ringtones folder.
            String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                    : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
            String uri = item.getUri();
            // MediaStore creates the file under <external storage>/<directory>/ for the copy.
            ContentValues values = new ContentValues();
            // The file name is the URI's last segment, e.g. "music/song.mp3" gives "song.mp3".
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(uri).getLastPathSegment());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            // Exactly one of the three flags is true for the three known types, so the sound lists
            // under that kind.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            // Assets sit under the folder when one is given, e.g. folder "radio" and uri "a.mp3"
            // open "radio/a.mp3"; otherwise a network URL is fetched and anything else is opened
            // as a file path.
            InputStream in = item.isAsset() ? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri)
                    : URLUtil.isNetworkUrl(uri) ? new URL(uri).openStream() : new FileInputStream(uri);
            try {
                // The entry is inserted before copying, so the output stream has a target.
                Uri sound = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = getContentResolver().openOutputStream(sound);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) != -1; )
                        out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
                // Set only after the copy has fully closed, so the default never points at a
                // partial file.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "ERROR";
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = "ERROR";
        }
        Intent broadcast = new Intent(PREFIX + result);
        // With this category, a receiver's filter must list CATEGORY_DEFAULT to match the
        // broadcast.
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcast);
    }
}
