/*
 * Screen that lists a radio playlist and drives the audio service with play, pause, stop, track
 * and mode controls. onStart binds the audio service and registers three receivers, and onStop
 * undoes both. The receivers call back into this class's package-private fields and methods to
 * move the seek bar, time text, title and buttons. The playlist is either built at once from
 * resource arrays or loaded and expanded by Radio34149_PlaylistManager, whose results come back as
 * broadcasts. Shuffle and repeat choices are written to the local playlist and the service, and
 * are stored in shared preferences. A context menu and two dialogs fetch and show track details,
 * which are kept across rotation through the saved instance state.
 */
package com.mivorio.dev245803.app275736;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio34149 extends SherlockListActivity implements View.OnClickListener {
    /**
     * The same file name goes with LOAD, SAVE and EXPAND requests, so all three manager actions
     * work on one stored playlist.
     */
    private static final String PLAYLIST_FILENAME = "Radio34149_playlist.json";
    /**
     * -1 means "not looked up yet"; onCreate fetches the theme only in that case.
     */
    int themeId = -1;
    /**
     * The playlist shown in the list; PlaylistManagerReceiver replaces it when a load or expansion
     * finishes.
     */
    Playlist playlist;
    /**
     * Null until the service connection supplies it, and cleared in onDestroy; every use checks it
     * or follows isPlaylistPlaying(), which already requires it to be non-null.
     */
    AudioService audioService;
    boolean cacheServiceBound;
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    boolean serviceBound = false;
    // True while bindService() for the audio service is pending.
    private boolean serviceBinding = false;
    /**
     * These flags control both the entries added in onCreateContextMenu and the matching handlers
     * in onContextItemSelected.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotification = false;
    private boolean canSetAlarm = false;
    private boolean canShare = true;
    /**
     * When false, onCreateOptionsMenu removes the share item from the action bar.
     */
    private boolean shareActionEnabled = false;
    boolean showTimeOnBlink = false;
    AudioCacheService audioCacheService;
    /**
     * Posts track info results back to the main thread from onPrepareDialog.
     */
    private final Handler handler = new Handler();
    private View trackInfoView;
    /**
     * Package-private so the receivers can update it; looked up lazily and dropped in onStop so it
     * is found again after restart.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * The last text given to setTrackTitle, kept even when no title view exists so it can be saved
     * and restored across rotation.
     */
    String statusText;
    /**
     * Started while playback is paused; stopped, with the time text made visible, on play, stop
     * and prepare.
     */
    PositionTimer blinkTimer = new PositionTimer(new BlinkTask(this));
    /**
     * The same connection is used for every bindService call and for unbindService in onStop.
     */
    private ServiceConnection audioConnection = new PlayerConnection(this);

    /**
     * Builds "<listening_to> <title> (<album>, <artist>, <year>) <uri>", leaving out empty parts.
     * For example, title "Song", artist "X" and year "1999" with no album give "<prefix> Song (X,
     * 1999)". Without a title it falls back to prefix plus URI. It returns "" for a null item or
     * for an item with neither title nor URI, and callers treat that as "use the app title".
     */
    private String buildStatusText(AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            String prefix = getString(R.string.listening_to);
            String title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                text = prefix + " " + title;
                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String year = audioItem.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // The parenthesis appears only if at least one field is present, with the fields
                // always in album, artist, year order and comma-separated.
                if (hasAlbum || hasArtist || hasYear) {
                    text += " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasArtist) {
                            text += ", " + artist;
                        }
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasArtist) {
                        text += artist;
                        if (hasYear) {
                            text += ", " + year;
                        }
                    } else if (hasYear) {
                        text += year;
                    }
                    text += ")";
                }
                // The URI is appended only for items that report a shareable URI.
                if (audioItem.hasShareableUri()) {
                    if (text.length() > 0)
                        text += " ";
                    text += audioItem.getUri();
                }
            } else {
                // An untitled item is described by its URI instead.
                title = audioItem.getUri();
                if (title != null && title.length() > 0) {
                    text = prefix + " " + audioItem.getUri();
                }
            }
        }
        return text;
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
     * track is not a live stream and, for ringtones only, the device has a phone radio. It then
     * hands the item, the playlist folder and the type to SetRingtoneService. Each failed check
     * shows a long toast and starts nothing.
     */
    private void setTrackAs(int itemIndex, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                // An out-of-range index yields null and the "could not get item" toast instead of
                // an exception.
                AudioItem audioItem = (playlist.isValidIndex(itemIndex) ? playlist.getItem(itemIndex) : null);
                if (audioItem != null) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream,
                                        getTypeLabel(type)), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // A missing TelephonyManager counts as cellular, so only devices that
                        // report PHONE_TYPE_NONE are refused, and only for TYPE_RINGTONE.
                        boolean cellular = (telephonyManager == null || telephonyManager
                                .getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
                        if (!cellular && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a RingtoneManager type to its label. Any value other than ringtone, notification or
     * alarm throws IllegalArgumentException, so callers must pass one of those three.
     */
    private String getTypeLabel(int type) {
        String label;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return label;
    }

    /**
     * Asks the playlist manager to load the stored playlist, with ifOlderThan passed as
     * MAX_AGE_MILLISECS; callers pass 0 or 24*60*60*1000 = 86,400,000 ms, one day. The answer
     * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which PlaylistManagerReceiver handles.
     */
    private void loadPlaylist(long ifOlderThan) {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.LOAD", null,
                this, Radio34149_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS", ifOlderThan);
        startService(intent);
    }

    /**
     * updateProgress posts this on the time view with a 1000 ms delay while the service is
     * playing.
     */
    Runnable progressUpdater = new ProgressUpdater3(this);

    /**
     * Creates the PlaylistAdapter the first time and afterwards only swaps the playlist into the
     * existing adapter, so the list keeps its adapter identity. It then scrolls to the row and
     * pixel offset stored by saveListPosition; with nothing stored, both default to 0 and the list
     * opens at the top.
     */
    void refreshListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio34149));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Writes the mode to the activity's playlist and to the service's playlist, which may be a
     * different object, then stores its name under PLAYLIST_MODE. getPlaylistMode reads the
     * playlists, not this preference. The message is toasted only when non-empty, so menu callers
     * pass null to stay silent.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist p = null;
        if (audioService != null) {
            p = audioService.getPlaylist();
        }
        if (p != null) {
            p.setPlaylistMode(mode);
        }
        // commit() writes synchronously, so the stored mode is on disk before the toast appears.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev245803.app275736.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Like setPlaylistMode, but the service is told through setRepeatMode, and the mode is stored
     * under REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev245803.app275736.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The back press is recorded before super, which may finish the activity.
        AnalyticsHelper.trackBackPressed(this);
        super.onBackPressed();
    }

    /**
     * One Toast is created and reused, so rapid taps replace its text instead of queueing a series
     * of toasts.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * The pause button shows only when playing is true and the service holds this playlist; in
     * every other case the play button shows. For example, while the service plays another
     * playlist, playing=true still leaves play visible. Exactly one of the two buttons is visible
     * after each call.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean show = playing && isPlaylistPlaying();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (show) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (show) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * cache service's path for it.
     */
    boolean isTrackCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getItemPath(uri)).exists();
    }

    /**
     * Marks the track as current, gives the service this playlist with caching off, and sends a
     * play action with TRACK_INDEX. The item is read through the list adapter, so itemIndex must
     * be a valid adapter position.
     */
    private void playTrack(int itemIndex) {
        if (playlist != null) {
            playlist.setCurrentTrack(itemIndex);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(itemIndex);
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            audioService.setUseCache(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, Radio34149.this,
                    audioService.getClass());
            intent.putExtra("com.mivorio.dev245803.app275736.extra.TRACK_INDEX", itemIndex);
            startService(intent);
            // Clearing the title view makes the next updateProgress look it up again and reload
            // the now-playing title.
            trackTitleView = null;
            // If the service is not bound yet, the play intent is also used to bind; otherwise
            // progress is refreshed at once.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateProgress();
            }
        }
    }

    // Hands the given playlist to the audio service, keeping its current track when it is the same playlist.
    void syncServicePlaylist(Playlist newPlaylist) {
        // When the service has no playlist, newPlaylist is handed over without adjusting its
        // current track.
        if (audioService != null && newPlaylist != null) {
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                Playlist.isDebugEnabled();
                // Compared against the playlist field; PlaylistManagerReceiver sets that field to
                // newPlaylist before calling, so an identical service playlist skips the track
                // search.
                if (!currentPlaylist.isIdenticalTo(playlist)) {
                    // If the service is on a different playlist, it is left alone and nothing is
                    // handed over.
                    if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // It is the same playlist, just swap out the track info
                    int index = currentPlaylist.getCurrentTrackIndex();
                    // The stored index is trusted only if it still points at the item the service
                    // is playing. Otherwise the service's item is searched for in newPlaylist,
                    // first by equality and then by URI, giving -1 if it is absent or the service
                    // has none.
                    if (index == -1
                            || !AudioItem.isSame(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves newPlaylist's own current track
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentTrack(index);
                    }
                }
                // The service's playback state is copied so the new playlist shows playing or
                // paused correctly.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.syncPlaylist();
        }
    }

    /**
     * Handles the transport and mode buttons. Play gives the service this playlist and starts from
     * its current track, or from 0 when there is no playlist. Pause and stop only send the
     * matching service action.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, Radio34149.this,
                            audioService.getClass());
                    intent.putExtra("com.mivorio.dev245803.app275736.extra.TRACK_INDEX",
                            (playlist != null ? playlist.getCurrentTrackIndex() : 0));
                    intent.putExtra("com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, Radio34149.this,
                            audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Radio34149.this,
                            audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // When the service holds this playlist it moves to the previous track itself;
                // otherwise only the local cursor moves, and the list is redrawn to show it.
                if (isPlaylistPlaying()) {
                    startService(new Intent(audioService.getPreviousAction(), null, Radio34149.this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.next) {
                if (isPlaylistPlaying()) {
                    startService(new Intent(audioService.getNextAction(), null, Radio34149.this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF → ONE_TRACK → ALL_TRACKS → OFF; with no playlist the mode counts as
                // OFF, so the first tap gives ONE_TRACK.
                RepeatMode mode = (playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF);
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                "Repeating current song.");
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                "Repeating all songs.");
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                        break;
                }
            }
        }
    }

    /**
     * Menu item ids are list row positions and group ids select the action, as set up in
     * onCreateContextMenu. Adding listOffset turns the row into a playlist index. An id of -1 and
     * unknown groups go to super. result is true for every known group, even when a flag stops the
     * action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId != -1) {
            result = true;
            int itemIndex = listOffset + itemId;
            int groupId = item.getGroupId();
            switch (groupId) {
                case CONTEXT_MENU_RINGTONE:
                    if (canSetRingtone) {
                        setTrackAs(itemIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case CONTEXT_MENU_NOTIFICATION:
                    if (canSetNotification) {
                        setTrackAs(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case CONTEXT_MENU_ALARM:
                    if (canSetAlarm) {
                        setTrackAs(itemIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case CONTEXT_MENU_SHARE:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(itemIndex);
                            if (audioItem != null) {
                                // An item that yields no status text is shared as "<listening_to>
                                // <app title>".
                                String title = buildStatusText(audioItem);
                                if (title.length() == 0) {
                                    title = ActivityHelper.getTitle(this, themeId);
                                    title = getString(R.string.listening_to) + " " + title;
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemIndex);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            // The item is stored for onPrepareDialog, which starts the fetch when
                            // the progress dialog is shown.
                            trackInfoItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                case CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemIndex);
                        if (audioItem != null) {
                            // Only downloadable, non-live items are fetched. The bound cache
                            // service is called directly; otherwise a DOWNLOAD intent starts it
                            // with AUTOPLAY true.
                            if (audioItem.isDownloadable()
                                    && !audioItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(
                                            audioItem.getUri(), false,
                                            true);
                                } else {
                                    Intent intent = new Intent(
                                            "com.mivorio.dev245803.app275736.AudioCache.action.DOWNLOAD",
                                            null, this,
                                            AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI",
                                            audioItem.getUri());
                                    intent.putExtra("com.mivorio.dev245803.app275736.extra.AUTOPLAY",
                                            true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                case CONTEXT_MENU_DOWNLOAD_BACKGROUND:
                    if (playlist != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemIndex);
                        if (audioItem != null) {
                            // Same as the download case, but with AUTOPLAY false so the file is
                            // only fetched in the background.
                            if (audioItem.isDownloadable()
                                    && !audioItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(
                                            audioItem.getUri(), false, false);
                                } else {
                                    Intent intent = new Intent(
                                            "com.mivorio.dev245803.app275736.AudioCache.action.DOWNLOAD",
                                            null, this,
                                            AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI",
                                            audioItem.getUri());
                                    intent.putExtra(
                                            "com.mivorio.dev245803.app275736.extra.AUTOPLAY",
                                            false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                case CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemIndex);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case CONTEXT_MENU_PLAY:
                    playTrack(itemIndex);
                    break;
                case CONTEXT_MENU_PLAY_NEXT:
                    playTrack(itemIndex);
                    break;
                case CONTEXT_MENU_PAUSE:
                    // Pause and stop act only when the row is the current track of the playlist
                    // the service holds, so a tap on another row never stops unrelated playback.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentTrack(itemIndex)) {
                        audioService.syncPlaylist();
                        audioService.setUseCache(false);
                        startService(new Intent(audioService.getPauseAction(),
                                null, Radio34149.this,
                                audioService.getClass()));
                    }
                    break;
                case CONTEXT_MENU_STOP:
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentTrack(itemIndex)) {
                        audioService.syncPlaylist();
                        audioService.setUseCache(false);
                        startService(new Intent(audioService.getStopAction(),
                                null, Radio34149.this,
                                audioService.getClass()));
                    }
                    break;
                case CONTEXT_MENU_REMOVE:
                    if (audioService != null && playlist != null) {
                        // If the row is the service's current track, playback is stopped first. In
                        // both branches the cached progress for its URI is reset to 0, and the
                        // list is redrawn only when something changed.
                        boolean refreshCurrentItem = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentTrack(itemIndex)) {
                            audioService.syncPlaylist();
                            audioService.setUseCache(false);
                            audioService.stopPlayback();
                            if (audioCacheService != null) {
                                audioCacheService.setItemProgress(playlist
                                        .getItemUri(itemIndex), 0);
                            }
                            refreshCurrentItem = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemProgress(playlist
                                    .getItemUri(itemIndex), 0);
                            refreshCurrentItem = true;
                        }
                        if (refreshCurrentItem) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case CONTEXT_MENU_DELETE:
                    AudioItem audioItem = (playlist != null ? playlist
                            .getItem(itemIndex) : null);
                    // Without a bound cache service, a DELETE intent with the item's URI starts it
                    // to remove the cached file.
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCachedFile(audioItem
                                    .getUri());
                        } else {
                            Intent intent = new Intent(
                                    "com.mivorio.dev245803.app275736.AudioCache.action.DELETE",
                                    null, this, AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI",
                                    audioItem.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        if (!result) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Looks the view up lazily and does nothing if the layout has no time_current view.
     */
    void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * Takes the mode from the activity's playlist first, then from the service, and falls back to
     * SEQUENTIAL when neither exists.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode result = null;
        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlaylistMode();
            } else if (audioService != null) {
                result = audioService.getPlaylistMode();
            } else {
                result = PlaylistMode.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * Builds the screen, wires the controls and decides how the playlist is obtained. A
     * non-expandable playlist is built at once from resource arrays. An expandable one is
     * requested from the playlist manager unless a load is already running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The radio control layout is inflated into the music_controls stub; if inflating yields
        // nothing, the stub is hidden.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null) {
            stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = ActivityHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.configureActionBar(actionBar, false);
            ActivityHelper.setActionBarTheme(actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            backgroundImage.setImageResource(R.drawable.radio34149_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }
        String title = null;
        boolean needLoadPlaylist = false;
        // Restores the fields written in onSaveInstanceState; the keys must match. A pending track
        // info item forces an immediate playlist load below.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SAVED_STATE_SHOWING_TRACK_INFO);
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable(SAVED_STATE_GETTING_TRACK_INFO);
            if (trackInfoItem != null)
                needLoadPlaylist = true;
            trackInfoTitle = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(SAVED_STATE_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(SAVED_STATE_TRACK_INFO_SCROLLY, 0);
            title = savedInstanceState.getString(SAVED_STATE_STATUS_TEXT);
            if (title != null)
                setTrackTitle(title);
            progressWhenReady = savedInstanceState.getBoolean(SAVED_STATE_START_PROGRESS_INDICATOR);
            needRefreshAction = savedInstanceState.getBoolean(SAVED_STATE_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(SAVED_STATE_PLAYLIST_EXPANDABLE);
        }
        if (!Radio34149_PlaylistManager.isLoading(this)) {
            // If the playlist cannot be expanded, build it now
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio34149_track_types,
                    R.array.Radio34149_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // The stored playlist is accepted up to one day old (86,400,000 ms) only when no
                // track info is being shown or fetched; otherwise maxAge is 0. For example, after
                // rotating during a track info fetch, trackInfoItem is non-null and 0 is used.
                boolean expandLater = (!showingTrackInfo && (!needLoadPlaylist));
                long maxAgeMillis = (expandLater ? 24 * 60 * 60 * 1000 : 0);
                loadPlaylist(maxAgeMillis);
            } else {
                playlist = new PlaylistBuilder(this).setId("Radio34149/radio_playlist_275736_245803_34149")
                        .setTracks(this, R.array.Radio34149_track_files, R.array.Radio34149_track_titles,
                                R.array.Radio34149_track_descriptions, R.array.Radio34149_track_types)
                        .setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName())
                        .build();
                refreshListAdapter(listView);
            }
        } else {
            // A load is already running, so no second request is sent. After a fresh start,
            // expandability is recomputed, and the spinner is requested if the manager is
            // expanding.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio34149_track_types,
                        R.array.Radio34149_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Radio34149_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Makes the hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AnalyticsHelper.attachBanner(this, null, LayoutMode.NONE, false);
        UpdateChecker.checkForUpdates(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Rows map to playlist indexes through listOffset; entries are added only for a valid
        // index, and track info only for a non-null item.
        int itemIndex = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(itemIndex)) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                // info.position is used as the item id so onContextItemSelected can recover the
                // row.
                menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (canSetRingtone) {
                menu.add(CONTEXT_MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (canSetNotification) {
                menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (canSetAlarm) {
                menu.add(CONTEXT_MENU_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (canShare) {
                menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates the shared dialog for id 0, the track info dialog and the progress dialog shown
     * while track info is fetched.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = DialogFactory.createDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
                // can read its scroll position.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(R.string.ok, new ClearFlagClickListener(this))
                        .setOnCancelListener(new DismissFlagListener(this))
                        .create();
                break;
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new CancelSearchListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the list menu and then the default menu. The share item stays only when
     * shareActionEnabled is set, and the refresh item only when needRefreshAction is set. A
     * spinner requested before the menu existed is shown here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
                shareActionProvider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            // Cache the refresh menu item in case the playlist must be refreshed
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            // Remove the refresh item in case the playlist is locally built
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running track info task and drops references to the service, the pending item
     * and the background drawables.
     */
    @Override
    protected void onDestroy() {
        AnalyticsHelper.onActivityDestroyed(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position,
                                   long id) {
        // Negative indexes are ignored; otherwise the tapped row starts playing.
        int itemIndex = listOffset + position;
        if (itemIndex >= 0) {
            playTrack(itemIndex);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handles the stop, refresh, share, mode and go-to-track items. Any item not marked handled
     * goes on to ActivityHelper and then to super. The shuffle items leave result false, so they
     * are passed on too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, Radio34149.this,
                        audioService.getClass()));
            }
            result = true;
        } else if (id == R.id.refresh) {
            // The scroll position is saved first so refreshListAdapter can restore it after the
            // expanded playlist arrives.
            saveListPosition();
            expandPlaylist();
            result = true;
        } else if (id == R.id.share) {
            startActivity(createShareIntent());
            result = true;
        } else if (id == R.id.shuffle_mode_on) {
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
        } else if (id == R.id.shuffle_mode_off) {
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        } else if (id == R.id.repeat_mode_off) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                result = true;
            }
        } else if (id == R.id.repeat_mode_single) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                result = true;
            }
        } else if (id == R.id.repeat_mode_all) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                result = true;
            }
        } else if (id == R.id.goto_current_track) {
            if (playlist != null) {
                // Scrolls only when the service holds this playlist and has a current track, and
                // the playlist has a current index; in every other case a toast says no track is
                // available.
                if (isPlaylistPlaying() && audioService.hasCurrentTrack() && playlist.getCurrentTrackIndex() != -1) {
                    getListView().setSelection(playlist.getCurrentTrackIndex());
                    return true;
                }
            }
            Toast.makeText(this, R.string.no_current_track_available,
                    Toast.LENGTH_LONG).show();
            result = true;
        }
        if (!result) {
            result = ActivityHelper.handleOptionsItem(this, item);
        }
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        AnalyticsHelper.dispatchPending();
        AnalyticsHelper.activityPaused(this);
        super.onPause();
        // Stores the scroll position, the playback state and the current track index in the
        // activity's preferences.
        saveListPosition();
        retainingInstance = false;
    }

    /**
     * Fills the track info dialog, or starts the lookup for the progress dialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // The title row always shows, with no_title as the fallback. The artist, album, year,
            // shoutcast and description rows each show their heading, divider and text only when
            // the value is non-empty.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.no_title));
                    }
                }
                View header = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                header = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                header = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                header = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                header = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (sv != null) {
                            // The scroll is posted so it runs after layout, when the scroll view
                            // can reach the saved offset.
                            sv.post(new ScrollRunnable(this, sv));
                        }
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Live streams are queried remotely by URI, assets are read through a file descriptor,
            // and any other item is read as a file by URI. The task is stored so onDestroy can
            // cancel it.
            if (trackInfoItem != null) {
                final AudioItem audioItem = trackInfoItem;
                if (audioItem.getTrackType().isLiveStream()) {
                    StreamInfoCallback2 callback = new StreamInfoCallback2(this, audioItem);
                    RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
                    trackInfoTask = remoteTask;
                    remoteTask.execute(audioItem.getUri());
                } else {
                    final TrackDetailsCallback callback = new TrackDetailsCallback(this, audioItem);
                    if (audioItem.isAsset()) {
                        AssetInfoTask assetTask = new AssetInfoTask(callback);
                        trackInfoTask = assetTask;
                        try {
                            String fromUri = audioItem.getUri();
                            String curFolder = playlist != null ? playlist.getFolder() : null;
                            // A non-empty playlist folder is prefixed to the asset path; for
                            // example, folder "music" and URI "a.mp3" open "music/a.mp3".
                            if (curFolder != null && !"".equals(curFolder)) {
                                fromUri = curFolder + "/" + fromUri;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(fromUri);
                            assetTask.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new ShowTrackInfoTask(this, audioItem));
                            }
                        }
                    } else {
                        FileInfoTask fileTask = new FileInfoTask(callback);
                        trackInfoTask = fileTask;
                        fileTask.execute(audioItem.getUri());
                    }
                }
            } else {
                // Showing the progress dialog with no pending item posts the failure task instead.
                if (handler != null) {
                    handler.post(new TrackInfoFailureTask(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For expandable playlists, the manager's saved status decides the action: EXPANDED
        // expands again, SAVED loads with a one-day maximum age, and any other status does
        // nothing.
        if (playlistExpandable) {
            AnalyticsHelper.restartSession();
            PlaylistStatus status = Radio34149_PlaylistManager.loadStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept and applied in onResume, after onStart and any adapter set-up have run.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved list state is applied once and then cleared, so a later resume does not jump
        // back.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        AnalyticsHelper.activityResumed(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the list state here, and the track info scroll offset only while its dialog is
        // showing; keys must match those read in onCreate.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable(SAVED_STATE_GETTING_TRACK_INFO, trackInfoItem);
        }
        outState.putBoolean(SAVED_STATE_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View sv = trackInfoView.findViewById(R.id.scrollview);
            if (sv != null) {
                trackInfoScrollY = sv.getScrollY();
                outState.putInt(SAVED_STATE_TRACK_INFO_SCROLLY, trackInfoScrollY);
            }
        }
        outState.putString(SAVED_STATE_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(SAVED_STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(SAVED_STATE_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(SAVED_STATE_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(SAVED_STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(SAVED_STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(SAVED_STATE_START_PROGRESS_INDICATOR, progressWhenReady);
        outState.putBoolean(SAVED_STATE_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(SAVED_STATE_PLAYLIST_EXPANDABLE, playlistExpandable);
        outState.putString(SAVED_STATE_STATUS_TEXT, statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.activityStarted(this);
        ActionBar actionBar = getSupportActionBar();
        ActivityHelper.applyActionBarTheme(actionBar, themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        // serviceBinding prevents a second bindService while an earlier bind is still pending.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent serviceIntent = new Intent("com.mivorio.dev245803.app275736.audio.action.START", null,
                    Radio34149.this, AudioService.class);
            serviceIntent.putExtra("com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 3);
            bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is registered only if it is currently null, and onStop unregisters it and
        // sets it back to null, so each start registers it exactly once.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app275736.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev245803.app275736.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev245803.app275736.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev245803.app275736.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev245803.app275736.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio34149$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev245803.app275736.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio34149$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio34149$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // Refreshes the controls at once in case the service is already connected and playing.
        updateProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on stop unless the manager is already saving it.
        if (playlistExpandable && !Radio34149_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (playlistTask != null) {
            playlistTask.cancel(true);
            playlistTask = null;
        }
        // Unbinds when a bind is pending too, since bindService was already called for it.
        if (serviceBound || serviceBinding) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // Cached views are dropped so the next lookup finds the current layout, and the title is
        // reloaded by updateProgress.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        AnalyticsHelper.stopSession();
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Context menu group ids; each action needs a distinct value because onContextItemSelected
     * switches on the group.
     */
    private static final int CONTEXT_MENU_RINGTONE = 1;
    private static final int CONTEXT_MENU_NOTIFICATION = 2;
    private static final int CONTEXT_MENU_ALARM = 3;
    private static final int CONTEXT_MENU_SHARE = 4;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    AudioItem trackInfoItem;
    TrackInfoTask trackInfoTask;
    boolean showingTrackInfo;
    AudioCacheStore pendingRequest;
    private static final int CONTEXT_MENU_TRACK_INFO = 6;
    private static final int CONTEXT_MENU_DOWNLOAD = 11;
    private static final int CONTEXT_MENU_DOWNLOAD_BACKGROUND = 12;
    private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    private static final int CONTEXT_MENU_PLAY = 14;
    private static final int CONTEXT_MENU_PLAY_NEXT = 15;
    private static final int CONTEXT_MENU_PAUSE = 16;
    private static final int CONTEXT_MENU_STOP = 17;
    private static final int CONTEXT_MENU_REMOVE = 18;
    private static final int CONTEXT_MENU_DELETE = 19;
    /**
     * Dialog ids passed to showDialog; they must differ from each other and from the 0 handled in
     * onCreateDialog.
     */
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final String SAVED_STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String SAVED_STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String SAVED_STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String SAVED_STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String SAVED_STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String SAVED_STATE_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String SAVED_STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String SAVED_STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String SAVED_STATE_TRACK_INFO_SCROLLY = "TrackInfoScrollY";
    private static final String SAVED_STATE_START_PROGRESS_INDICATOR = "StartProgressWhenActionReady";
    private static final String SAVED_STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String SAVED_STATE_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
    private static final String SAVED_STATE_STATUS_TEXT = "StatusText";
    private static final String SHARE_HISTORY_FILE_NAME = "share_history.xml";
    /**
     * Added to list row positions to turn them into playlist indexes.
     */
    private int listOffset;
    private boolean playlistExpandable;
    private Parcelable listState;
    /**
     * Set when the spinner is requested before the refresh menu item exists; onCreateOptionsMenu
     * shows it once the item is there.
     */
    private boolean progressWhenReady;
    private boolean needRefreshAction;
    /**
     * The refresh item as cached by onCreateOptionsMenu; null when the menu has none, so spinner
     * calls only record the request.
     */
    private MenuItem refreshMenuItem;
    private boolean retainingInstance;
    private Radio34149$PlaylistManagerReceiver playlistReceiver;
    private Radio34149$SetRingtoneReceiver ringtoneReceiver;
    private Radio34149$AudioServiceReceiver audioReceiver;
    private CacheSyncTask2 playlistTask;
    private ServiceConnection cacheConnection = new CacheServiceConnection3(this);

    /**
     * Puts the indeterminate progress view on the refresh item, or remembers the request if the
     * menu is not built yet.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    /**
     * Removes the spinner and any pending request, so a later menu build does not show it again.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    /**
     * Acts only when the service holds this playlist. The title is reloaded only when the title
     * view was dropped by playTrack or onStop. A position of -1, or no current track, shows
     * "0:00". While the service is playing, progressUpdater is reposted every second.
     */
    final void updateProgress() {
        if (audioService != null) {
            if (isPlaylistPlaying()) {
                if (audioService.hasCurrentTrack()) {
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        setCurrentTimeText(TimeFormatter.formatTime(position));
                    } else {
                        setCurrentTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        if (currentTimeView != null) {
                            currentTimeView.postDelayed(progressUpdater, 1000);
                        }
                    }
                } else {
                    setCurrentTimeText("0:00");
                }
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Sends the current playlist, which may be null, to the manager with the shared file name; the
     * PLAYLIST_SAVED reply triggers no action in the receiver.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.SAVE", null,
                this, Radio34149_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", playlist);
        startService(intent);
    }

    void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * True whenever the service holds the same playlist, whatever its playback state, so it also
     * holds while paused or stopped.
     */
    final boolean isPlaylistPlaying() {
        boolean playing = false;
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            playing = playlist.isSamePlaylist(servicePlaylist);
        }
        return playing;
    }

    /**
     * Builds a playlist with this screen's id and current mode but no tracks, and asks the manager
     * to fill it from the resource arrays and save it afterwards. The spinner stays until
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives. If the builder returns null, a toast
     * is shown and the list is redrawn with the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34149.PlaylistManager.action.EXPAND", null,
                this, Radio34149_PlaylistManager.class);
        Playlist p = new PlaylistBuilder(this).setId("Radio34149/radio_playlist_275736_245803_34149")
                .setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName())
                .build();
        if (p != null) {
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", p);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio34149_track_files);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio34149_track_titles);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio34149_track_descriptions);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio34149_track_types);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            refreshListAdapter(this.getListView());
        }
    }

    private void saveListPosition() {
        int index = this.getListView().getFirstVisiblePosition();
        View v = this.getListView().getChildAt(0);
        // The pixel offset of the first visible row's top, or 0 when no row is laid out, so the
        // list can be restored to the exact pixel.
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentTrackIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Prefers the service's now-playing text, unless it is empty or equals no_track, and adds the
     * current item's shareable URI. Without a service track it uses buildStatusText on the
     * playlist's current item. With no text at all it uses "<listening_to> <app title>", for
     * example when the service has no track and the playlist index is -1.
     */
    private Intent createShareIntent() {
        String shareText = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to) + " " + title;
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.hasShareableUri()) {
                if (shareText.length() > 0)
                    shareText += " ";
                shareText += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentTrackIndex() != -1) {
            AudioItem audioItem = playlist.getCurrentItem();
            shareText = buildStatusText(audioItem);
        }
        if (shareText.length() == 0) {
            String appName = ActivityHelper.getTitle(this, themeId);
            shareText = getString(R.string.listening_to) + " " + appName;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

}
