/*
 * Plays a fixed radio playlist in a list screen with play, pause and stop controls, handing
 * playback to AudioService. onCreate either builds the playlist from resource arrays or, for an
 * expandable playlist, asks Radio34146_PlaylistManager to load or expand it; the answer arrives as
 * a broadcast that Radio34146$PlaylistManagerReceiver writes back into the playlist field. onStart
 * binds the service and registers three receivers that push service and manager state into
 * package-visible fields such as playlist, seekBar and statusText; onStop undoes this. Menu and
 * click handlers act through intents to AudioService, AudioCacheService and SetRingtoneService, or
 * call a bound service directly.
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

public class Radio34146 extends SherlockListActivity implements View.OnClickListener {

    /**
     * -1 means not yet resolved; onCreate fills it from ActivityHelper, and it also picks the
     * fallback share title.
     */
    int themeId = -1;

    /**
     * Overwritten from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * The activity's own copy of the playlist. The service may hold a different object for the
     * same list, so comparisons go through isSamePlaylist rather than identity.
     */
    Playlist playlist;
    /**
     * Cleared in onDestroy; every use in this class null-checks it or goes through
     * isPlayingThisPlaylist, which does.
     */
    AudioService audioService;
    /**
     * Used for cache lookups and downloads when non-null; otherwise downloads and deletions go to
     * AudioCacheService by intent.
     */
    AudioCacheService audioCacheService;

    /**
     * Inflated in onCreateDialog for DIALOG_TRACK_INFO, filled in onPrepareDialog and read for its
     * scroll offset in onSaveInstanceState.
     */
    private View infoDialogView;
    /**
     * One shared Toast, created lazily by showToast.
     */
    private Toast toast = null;

    /**
     * serviceBound marks an established connection. bindRequested stops onStart and playTrack from
     * calling bindService a second time while a bind is still pending. onStop unbinds and clears
     * both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * Decides between building the playlist from resources and going through the playlist manager,
     * and whether onStop saves and onRestart reloads. Restored from the bundle as
     * PlaylistIsExpandable.
     */
    private boolean playlistExpandable;

    /**
     * Each flag both adds its context-menu entry in onCreateContextMenu and permits the matching
     * action in onContextItemSelected; of the four, only share starts enabled.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;

    /**
     * When false the share item is removed from the options menu and no ShareActionProvider is set
     * up.
     */
    private boolean shareProviderEnabled = false;
    /**
     * True when a refresh spinner was requested before the refresh menu item existed;
     * onCreateOptionsMenu shows it once the item is found. Saved as StartProgressWhenActionReady.
     */
    private boolean refreshing;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean configChanging;
    /**
     * Keeps the refresh item in the options menu; it is set only for expandable playlists.
     */
    private boolean needRefreshAction;

    /**
     * Item whose info is being fetched or shown; saved as GettingTrackInfo so a recreated activity
     * can fetch it again.
     */
    AudioItem trackInfoItem;
    /**
     * True while the info dialog is showing; with the trackInfo strings below it is saved in the
     * bundle and read by onPrepareDialog to fill the dialog.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the info dialog's ScrollView, captured in onSaveInstanceState while the
     * dialog is showing.
     */
    int trackInfoScrollY;

    private MenuItem refreshMenuItem;
    /**
     * Added to adapter positions to turn them into playlist indices in list clicks and in the
     * context menu.
     */
    private int listOffset = 0;

    boolean cacheServiceBound = false;

    /**
     * Last text given to setTrackTitle, kept even when no title view exists; the receivers compare
     * it with no_track, and it is saved as StatusText.
     */
    String statusText;

    /**
     * currentTimeView and seekBar are looked up lazily; onStop drops seekBar so it is found again
     * after a restart.
     */
    TextView currentTimeView;
    SeekBar seekBar;
    /**
     * Created in the constructor; the receivers start it on Paused and stop it on the other
     * handled states.
     */
    PositionTimer blinkTimer;
    /**
     * Posted with a 1000 ms delay from updatePlaybackUi while the service is playing.
     */
    Runnable progressUpdater;
    /**
     * Null forces a fresh lookup; updatePlaybackUi sets the title from the service only when this
     * is null, which is why playTrack and onStop clear it.
     */
    private TextView trackTitleView;

    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Carries the ListView state from onRestoreInstanceState to onResume, where it is applied and
     * cleared.
     */
    private Parcelable listState;

    boolean showTimeOnBlink;

    /**
     * Ids for showDialog and onCreateDialog; DIALOG_GETTING_TRACK_INFO shows a progress dialog
     * whose onPrepareDialog starts the fetch.
     */
    static final int DEFAULT_DIALOG = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * The running info task; onDestroy cancels it with interruption.
     */
    TrackInfoTask currentTask;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheSyncTask cacheSyncTask;
    AudioCacheStore cacheStore;
    /**
     * Bound to the thread that constructs the activity; loadTrackInfo posts follow-up work to it.
     */
    private final Handler handler = new Handler();

    /**
     * The same audioConnection serves both bind paths, onStart and playTrack, and onStop unbinds
     * it.
     */
    private ServiceConnection audioConnection = new PlaylistServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Receivers are created and registered in onStart only when null, and unregistered and nulled
     * in onStop.
     */
    private Radio34146$AudioServiceReceiver audioServiceReceiver;
    private Radio34146$SetRingtoneReceiver setRingtoneReceiver;
    private Radio34146$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * blinkTimer and progressUpdater are created once here, so they exist before any receiver or
     * lifecycle method uses them.
     */
    public Radio34146() {
        super();
        blinkTimer = new PositionTimer(new BlinkRunnable(this));
        progressUpdater = new ProgressUpdater(this);
    }

    /**
     * Builds "<listening_to> title (album, artist, year) uri", leaving out empty parts. Example:
     * title Song, no album, artist Band, year 1999 and a non-shareable uri give "<listening_to>
     * Song (Band, 1999)". Without a title it falls back to "<listening_to> uri", and to an empty
     * string when the uri is empty too or the item is null.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String result = "";
        if (audioItem != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = audioItem.getTitle();
            if (title != null  &&  title.length() > 0) {
                result = listeningTo + " " + title;

                boolean hasAlbum = false;
                boolean hasArtist = false;
                boolean hasYear = false;

                String itemAlbum = audioItem.getAlbum();
                String itemArtist = audioItem.getArtist();
                String itemYear = audioItem.getYear();

                if (itemAlbum != null  &&  itemAlbum.length() > 0) {
                    hasAlbum = true;
                }
                if (itemArtist != null  &&  itemArtist.length() > 0) {
                    hasArtist = true;
                }
                if (itemYear != null  &&  itemYear.length() > 0) {
                    hasYear = true;
                }

                // Only non-empty parts are listed, comma separated, always in the order album,
                // artist, year. If none is set the brackets are left out.
                if (hasAlbum || hasArtist || hasYear) {
                    result += " (";
                    if (hasAlbum) {
                        result += itemAlbum;
                        if (hasArtist) {
                            result += ", " + itemArtist;
                        }
                        if (hasYear) {
                            result += ", " + itemYear;
                        }
                    }
                    else if (hasArtist) {
                        result += itemArtist;
                        if (hasYear) {
                            result += ", " + itemYear;
                        }
                    }
                    else if (hasYear) {
                        result += itemYear;
                    }

                    result += ")";
                }

                // The shareable uri is appended only on the titled path; result is never empty at
                // this point, so a space always separates it.
                if (audioItem.hasShareableUri()) {
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += audioItem.getUri();
                }
            }
            else {
                String uri = audioItem.getUri();
                if (uri != null  &&  uri.length() > 0) {
                    result = listeningTo + " " + audioItem.getUri();
                }
            }
        }

        return result;
    }

    /**
     * Hands the item at the given playlist index to SetRingtoneService as ringtoneType. It requires
     * mounted external storage, an attached playlist, a valid index and a track that is not a live
     * stream. Each refusal becomes a toast. ringtoneType must be one of the three types
     * getRingtoneTypeName accepts, or building the refusal text throws IllegalArgumentException.
     */
    private void setAsRingtone(int index, int ringtoneType) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (audioItem != null) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
                    }
                    else {
                        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // A missing TelephonyManager counts as having a phone; only TYPE_RINGTONE
                        // is refused on a device whose phone type is NONE, while notification and
                        // alarm sounds still go through.
                        boolean hasPhone = telephonyManager == null  ||  telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
                        if (hasPhone || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            // The service receives the item, the playlist folder and the type; its
                            // RINGTONE_SET and ERROR broadcasts are the ones setRingtoneReceiver
                            // is registered for.
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        }
                        else {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist. maxAgeMillis is sent as
     * MAX_AGE_MILLISECS; callers pass either 0 or 86400000 (24 hours).
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        // Replies come as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcasts, which
        // Radio34146$PlaylistManagerReceiver handles.
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.LOAD", null, this, com.mivorio.dev245803.app275736.Radio34146_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34146_playlist.json");
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * The adapter is created once and later only has its playlist swapped. Afterwards the scroll
     * position saved by savePlaybackPosition (listIndex and listTop, each defaulting to 0) is
     * reapplied. A null listView makes the call a no-op.
     */
    void bindPlaylistAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio34146));
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                // The selection is applied through getListView(), not through the listView
                // argument.
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist, which may be
     * separate objects, then persists it as PLAYLIST_MODE with a synchronous commit. A null or
     * empty message shows no toast.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
        }

        // This local name shadows the playlist field for the rest of the method.
        Playlist playlist = audioService != null ? audioService.getPlaylist() : null;
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
        }

        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev245803.app275736.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playlistMode.name());
                edit.commit();
            }
        }

        if (message != null  &&  message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Same pattern as setPlaylistMode, except the service gets the mode through its own
     * setRepeatMode rather than through its playlist; persisted as REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev245803.app275736.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }

        if (message != null  &&  message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Reuses one Toast so quick repeated toggles replace the text instead of queueing several
     * toasts. Null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null  &&  message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Exactly one of the two buttons stays visible. Pause shows only when playing is true and the
     * service holds this playlist; for example, playing=true while the service plays another
     * playlist still shows Play.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean showPause = playing  &&  isPlayingThisPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton)findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the cache service is bound, the uri is non-empty and a file exists at the
     * path the cache service maps it to.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null  &&  uri != null  &&  uri.length() > 0
                &&  new File(this.audioCacheService.getItemPath(uri)).exists();
    }

    // Keeps the service's current track when the same playlist is replaced by a newly loaded copy.
    void attachPlaylistToService(Playlist newPlaylist) {
        // Does nothing without a bound service or a new playlist.
        if (this.audioService != null  &&  newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.isDebugEnabled();
                // When isIdenticalTo(this.playlist) holds, no index is transferred; the new
                // playlist only takes the service's playback state.
                if (!servicePlaylist.isIdenticalTo(this.playlist)) {
                    // A service playing a different playlist keeps it: the method returns before
                    // setPlaylist.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service playlist's index is used only if its item is the one the service
                    // is actually playing; otherwise the current item is searched in the new
                    // playlist, first as an item and then by uri, giving -1 if absent.
                    int index = servicePlaylist.getCurrentTrackIndex();
                    if (index == -1  ||  !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's own current track.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentTrack(index);
                    }
                }
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            // Reached when the service had no playlist or the same one; the service then switches
            // to the new object.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.syncPlaylist();
        }
    }

    /**
     * Chooses the fetch by track type: live streams go to RemoteInfoTask with the uri, assets to
     * AssetInfoTask with a descriptor from the asset manager, other tracks to FileInfoTask with
     * the uri. The task is kept in currentTask so it can be cancelled, and results come back
     * through the callbacks. A null item only posts an error toast.
     */
    private void loadTrackInfo(AudioItem trackInfoItem) {
        if (trackInfoItem != null) {
            this.trackInfoItem = trackInfoItem;
            if (trackInfoItem.getTrackType().isLiveStream()) {
                RemoteInfoTask remoteInfoTask = new RemoteInfoTask(new ShowStatusCallback(this, trackInfoItem));
                this.currentTask = remoteInfoTask;
                remoteInfoTask.execute(new String[] {trackInfoItem.getUri()});
            }
            else {
                TrackInfoCallback trackInfoCallback = new TrackInfoCallback(this, trackInfoItem);
                if (trackInfoItem.isAsset()) {
                    AssetInfoTask assetInfoTask = new AssetInfoTask(trackInfoCallback);
                    this.currentTask = assetInfoTask;
                    try {
                        String path = trackInfoItem.getUri();
                        String folder = this.playlist != null ? this.playlist.getFolder() : null;
                        // Asset paths are relative to the playlist folder when one is set: folder
                        // music and uri a.mp3 open music/a.mp3; a null or empty folder uses the
                        // uri as it is.
                        if (!(folder == null  ||  "".equals(folder))) {
                            path = folder + "/" + path;
                        }
                        assetInfoTask.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
                    }
                    catch (IOException e) {
                        // openFd failed, so no task runs; state is cleared and TrackInfoUpdater is
                        // posted with the item instead.
                        e.printStackTrace();
                        this.currentTask = null;
                        this.trackInfoItem = null;
                        if (this.handler != null) {
                            this.handler.post(new TrackInfoUpdater(this, trackInfoItem));
                        }
                    }
                }
                else {
                    FileInfoTask fileInfoTask = new FileInfoTask(trackInfoCallback);
                    this.currentTask = fileInfoTask;
                    fileInfoTask.execute(new String[] {trackInfoItem.getUri()});
                }
            }
        }
        else if (this.handler != null) {
            this.handler.post(new TrackInfoErrorToast(this));
        }
    }

    /**
     * Selects the index, hands the playlist to the service and starts that index with the cache
     * turned off. If the service is not bound, the same intent is also used to bind; otherwise the
     * UI is refreshed at once.
     */
    private void playTrack(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentTrack(index);
        }
        if (((AudioItem)getListAdapter().getItem(index)) != null  &&  this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.syncPlaylist();
            this.audioService.setUseCache(false);

            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev245803.app275736.extra.TRACK_INDEX", index);
            startService(intent);
            // Dropping the cached title view makes updatePlaybackUi set the title from the service
            // again.
            this.trackTitleView = null;

            // The play intent doubles as the bind intent when no connection exists; bindRequested
            // keeps onStart from binding again while this bind is pending.
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            }
            else {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Looks the view up lazily and does nothing when the layout has no time_current view.
     */
    void setTimeText(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE :
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION :
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM :
                return getString(R.string.alarm_sound);
            default :
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * statusText is updated even when no title view is found, so the text still reaches the saved
     * state and the receivers' no_track checks.
     */
    void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    /**
     * Sends the manager an empty template with this list's id, the current playlist mode and
     * repeat OFF, plus the four resource arrays to fill it from; the manager is asked to save
     * after expanding, and its reply is handled by the playlist manager receiver. The refresh
     * spinner stays until that receiver calls hideRefreshProgress. If the builder returns null, a
     * toast is shown and the adapter is rebound to the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.EXPAND", null, this, com.mivorio.dev245803.app275736.Radio34146_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setId("Radio34146/radio_playlist_275736_245803_34146").setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName()).build();
        if (newPlaylist != null) {
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", newPlaylist);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID", R.array.Radio34146_track_files);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio34146_track_titles);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio34146_track_descriptions);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio34146_track_types);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34146_playlist.json");
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        }
        else {
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            bindPlaylistAdapter(getListView());
        }
    }

    /**
     * Priority: the activity's playlist, then the service's mode, then SEQUENTIAL.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            }
            else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            }
            else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its top offset for bindPlaylistAdapter, plus the playback
     * state name and current index when a playlist exists. top is in pixels and is negative when
     * the first row is partly scrolled off; with no child view it is 0.
     */
    private void savePlaybackPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentTrackIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * Gate used by both receivers and several handlers: false without a service or playlist,
     * otherwise isSamePlaylist against the service's playlist.
     */
    final boolean isPlayingThisPlaylist() {
        return this.audioService != null &&  this.playlist != null  &&  this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Text priority: the service's now-playing text (unless it equals no_track) plus the current
     * item's shareable uri; else buildNowPlayingText for the playlist's current track; else
     * listening_to followed by the activity title. Example: service text Song and a shareable uri
     * u give "<listening_to> Song u".
     */
    private Intent buildShareIntent() {
        String shareText = "";
        if (this.audioService != null  &&  this.audioService.hasCurrentTrack()) {
            String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null  &&  nowPlaying.length() > 0  &&  !nowPlaying.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to) + " " + nowPlaying;
            }

            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null  &&  currentItem.hasShareableUri()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += currentItem.getUri();
            }
        }
        else if (this.playlist != null  &&  this.playlist.getCurrentTrackIndex() != -1) {
            shareText = buildNowPlayingText(this.playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = ActivityHelper.getTitle(this, this.themeId);
            shareText = getString(R.string.listening_to) + " " + shareText;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    /**
     * With the refresh item available the spinner is set directly; otherwise refreshing records
     * the request so onCreateOptionsMenu can replay it.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshing = false;
        }
        else {
            refreshing = true;
        }
    }

    /**
     * Clears the flag in both cases, so a spinner still waiting for the menu is cancelled as well.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshing = false;
    }

    /**
     * Does nothing unless the service is playing this playlist. A position of -1 shows 0:00. The
     * title is refreshed from the service only when trackTitleView is null, and progressUpdater is
     * posted after 1000 ms only while playing and once the time view has been found.
     */
    final void updatePlaybackUi() {
        if (this.audioService != null  &&  isPlayingThisPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                if (this.trackTitleView == null) {
                    setTrackTitle(this.audioService.getNowPlayingText());
                }

                int position = this.audioService.getCurrentPosition();
                if (position != -1) {
                    setTimeText(TimeFormatter.formatTime(position));
                }
                else {
                    setTimeText("0:00");
                }

                if (this.audioService.isPlaying()  &&  this.currentTimeView != null) {
                    this.currentTimeView.postDelayed(this.progressUpdater, 1000);
                }
            }
            else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Hands the whole playlist to the manager to write Radio34146_playlist.json.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.action.SAVE", null, this, com.mivorio.dev245803.app275736.Radio34146_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34146_playlist.json");
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", this.playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.trackBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Play, pause and stop go to the service only when it is bound; otherwise the click is
            // ignored.
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.syncPlaylist();

                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // Starts at the playlist's current index, or 0 when there is no playlist.
                    intent.putExtra("com.mivorio.dev245803.app275736.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentTrackIndex() : 0);
                    intent.putExtra("com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                // When the service plays this list it moves the track itself; otherwise only the
                // local selection moves and the list is redrawn, with no playback started.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.previous();

                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);

                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Toggle: SEQUENTIAL turns shuffle on; any other mode, including SHUFFLE, goes
                // back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                }
                else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, OFF; without a playlist the cycle starts from
                // OFF.
                switch (this.playlist != null ? this.playlist.getRepeatMode() : RepeatMode.OFF) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        // Item ids are the adapter positions set in onCreateContextMenu, so listOffset is added
        // back to get the playlist index; an id of -1 goes to the superclass.
        int index = menuItem.getItemId();
        if (index != -1) {
            index += this.listOffset;

            // Groups 1 to 4 and 6 match the entries added in onCreateContextMenu; each listed
            // group returns true even when its checks end up doing nothing.
            switch (menuItem.getGroupId()) {
                case 1 /* audio_context_menu_ringtone */:
                    if (this.ringtoneAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2 /* audio_context_menu_notification_sound */:
                    if (this.notificationAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3 /* audio_context_menu_alarm_sound */:
                    if (this.alarmAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4 /* audio_context_menu_share */:
                    if (this.shareAllowed) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem item = this.playlist.getItem(index);
                            if (item != null) {
                                String text = buildNowPlayingText(item);
                                if (text.length() == 0) {
                                    text = ActivityHelper.getTitle(this, this.themeId);
                                    text = getString(R.string.listening_to) + " " + text;
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6 /* audio_context_menu_track_info */:
                    if (this.playlist != null) {
                        AudioItem track = this.playlist.getItem(index);
                        if (track != null) {
                            track.getTrackType().isLiveStream();
                            this.trackInfoItem = track;
                            // onPrepareDialog for this id calls loadTrackInfo with trackInfoItem.
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                // Groups 11 and 12 download a downloadable, non-live item with autoplay true and
                // false respectively, calling the bound cache service or else sending a DOWNLOAD
                // intent.
                case 11:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null  &&  audioItem.isDownloadable()  &&  !audioItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(audioItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev245803.app275736.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev245803.app275736.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null  &&  audioItem.isDownloadable()  &&  !audioItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(audioItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev245803.app275736.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev245803.app275736.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; there is no intent path for it.
                case 13:
                    if (!(this.playlist == null  ||  this.audioCacheService == null)) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both start playback of the item.
                case 14:
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                // Pause and stop (groups 16 and 17) apply only when the index is the current track
                // of the playlist the service is playing.
                case 16:
                    if (!(this.audioService == null  ||  this.playlist == null  ||  !this.playlist.isSamePlaylist(this.audioService.getPlaylist()) || !this.playlist.isCurrentTrack(index))) {
                        this.audioService.syncPlaylist();
                        this.audioService.setUseCache(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (!(this.audioService == null  ||  this.playlist == null  ||  !this.playlist.isSamePlaylist(this.audioService.getPlaylist()) || !this.playlist.isCurrentTrack(index))) {
                        this.audioService.syncPlaylist();
                        this.audioService.setUseCache(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                // Resets stored progress to 0: for the track now playing it first stops playback;
                // for any other item it needs the cache service. The list is redrawn only if
                // something changed.
                case 18:
                    if (!(this.audioService == null  ||  this.playlist == null)) {
                        boolean changed = false;
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist())  &&  this.playlist.isCurrentTrack(index)) {
                            this.audioService.syncPlaylist();
                            this.audioService.setUseCache(false);
                            this.audioService.stopPlayback();
                            if (this.audioCacheService != null) {
                                String uri = this.playlist.getItemUri(index);
                                this.audioCacheService.setItemProgress(uri, 0);
                            }
                            changed = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setItemProgress(this.playlist.getItemUri(index), 0);
                            changed = true;
                        }

                        if (changed) {
                            BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes the cached copy through the bound service or a DELETE intent.
                case 19:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev245803.app275736.AudioCache.action.DELETE", null, this, AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev245803.app275736.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default :
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        else {
            return super.onContextItemSelected(menuItem);
        }
    }

    /**
     * Inflates the radio controls into the music_controls stub, wires the buttons, applies the
     * theme, restores track-info and refresh state from the bundle, then obtains the playlist. An
     * expandable playlist is loaded through the manager unless it is already loading or expanding,
     * in which case its reply broadcast is awaited; otherwise the playlist is built from the four
     * resource arrays and bound at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean restoringTrackInfo = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);
            // NO_ID keeps the inflated layout's own id instead of replacing it with the stub's.
            viewStub.setInflatedId(View.NO_ID);
            if (viewStub.inflate() == null) {
                viewStub.setVisibility(View.GONE);
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton)findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        if (this.stopButton == null) {
            this.stopButton = (ImageButton)findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }

        if (this.themeId == -1) {
            this.themeId = ActivityHelper.getThemeId(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.configureActionBar(supportActionBar, false);
            ActivityHelper.setActionBarTheme(supportActionBar, this.themeId);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageResource(R.drawable.radio34146_background_image);
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7f333333);
        }

        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // Any track info to show or still to fetch marks this start as a restore.
            restoringTrackInfo = (this.showingTrackInfo  ||  this.trackInfoItem != null);
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            // Restores the title text before any service broadcast arrives.
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        if (!Radio34146_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio34146_track_types, R.array.Radio34146_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // Max age 0 when track info is being restored, otherwise 86400000 ms.
                requestPlaylistLoad((this.showingTrackInfo  ||  restoringTrackInfo) ? 0L : 86400000L);
            }
            else {
                this.playlist = new PlaylistBuilder(this).setId("Radio34146/radio_playlist_275736_245803_34146").setTracks(this, R.array.Radio34146_track_files, R.array.Radio34146_track_titles, R.array.Radio34146_track_descriptions, R.array.Radio34146_track_types).setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName()).build();
                bindPlaylistAdapter(listView);
            }
        }
        else {
            // On a recreation the expandable flags come from the bundle; only a fresh start
            // recomputes them.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio34146_track_types, R.array.Radio34146_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // An expansion already in progress gets its spinner back.
            if (Radio34146_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AnalyticsHelper.attachBanner(this, null, LayoutMode.NONE, false);
        UpdateChecker.checkForUpdates(this);
    }

    /**
     * Entries use the adapter position as item id, and onContextItemSelected adds listOffset
     * again. An index outside the playlist builds no entries, and the track info entry needs a
     * non-null item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        int index = adapterContextMenuInfo.position + this.listOffset;
        AudioItem audioItem = null;
        if (this.playlist != null  &&  this.playlist.isValidIndex(index)) {
            audioItem = this.playlist.getItem(index);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneAllowed) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_DIALOG :
                return DialogFactory.createDialog(this);
            case DIALOG_TRACK_INFO :
                this.infoDialogView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                // The inflated view is kept in infoDialogView for onPrepareDialog and
                // onSaveInstanceState.
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title). setView(this.infoDialogView).setPositiveButton(R.string.ok, new DialogClickListener(this)). setOnCancelListener(new DialogCancelListener(this)).create();
            case DIALOG_GETTING_TRACK_INFO : {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to CancelTaskListener.
                progressDialog.setOnCancelListener(new CancelTaskListener(this));
                return progressDialog;
            }
            default :
                return super.onCreateDialog(id);
        }
    }

    /**
     * Share keeps a ShareActionProvider only when shareProviderEnabled; refresh stays only when
     * needRefreshAction, and a spinner requested earlier is shown once the item exists. The share
     * intent is built once, when the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareProviderEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(buildShareIntent());
            }
        }
        else {
            menu.removeItem(R.id.share);
        }

        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshing) {
                showRefreshProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any info task and drops references to the service and the background image, clearing
     * the image's drawables first.
     */
    @Override
    protected void onDestroy() {
        AnalyticsHelper.onActivityDestroyed(this);
        super.onDestroy();

        if (this.currentTask != null) {
            this.currentTask.cancel(true);
            this.currentTask = null;
        }

        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = position + this.listOffset;
        // Negative indices are ignored; the superclass is called either way.
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Shuffle items report unhandled after changing the mode, so ActivityHelper and then the
     * superclass still see them; repeat items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        switch (menuItem.getItemId()) {
            case R.id.stop :
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh :
                savePlaybackPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share :
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on :
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off :
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off :
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single :
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all :
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track :
                if (this.playlist != null) {
                    // Jumps only when the service plays this list and has a current track; every
                    // other case shows a toast and still counts as handled.
                    if (isPlayingThisPlaylist()  &&  this.audioService.hasCurrentTrack()  &&  this.playlist.getCurrentTrackIndex() != -1) {
                        getListView().setSelection(this.playlist.getCurrentTrackIndex());
                        handled = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default :
                handled = false;
                break;
        }

        // An unhandled item falls through to ActivityHelper, then to the superclass.
        return handled  ||  ActivityHelper.handleOptionsItem(this, menuItem)  ||  super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        AnalyticsHelper.dispatchPending();
        AnalyticsHelper.activityPaused(this);
        super.onPause();
        // Scroll position and playback state are saved on every pause.
        savePlaybackPosition();
        this.configChanging = false;
    }

    /**
     * Fills the info dialog each time it is shown. The title falls back to no_title; the artist,
     * album, year, shoutcast and description sections each have a heading, line and text that are
     * hidden together when their value is null or empty.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (this.showingTrackInfo  && this.infoDialogView != null) {
                TextView titleText = (TextView) this.infoDialogView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle == null  ||  this.trackInfoTitle.length() <= 0) {
                        titleText.setText(getString(R.string.no_title));
                    }
                    else {
                        titleText.setText(this.trackInfoTitle);
                    }
                }

                View artistHeading = this.infoDialogView.findViewById(R.id.artist_heading);
                View artistLine = this.infoDialogView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) this.infoDialogView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null  &&  this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View sectionHeading = this.infoDialogView.findViewById(R.id.album_heading);
                View sectionLine = this.infoDialogView.findViewById(R.id.album_line);
                TextView sectionText = (TextView) this.infoDialogView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null  &&  this.trackInfoAlbum.length() > 0) {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.VISIBLE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.VISIBLE);
                    }
                    if (sectionText != null) {
                        sectionText.setText(this.trackInfoAlbum);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.GONE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.GONE);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }

                sectionHeading = this.infoDialogView.findViewById(R.id.year_heading);
                sectionLine = this.infoDialogView.findViewById(R.id.year_line);
                sectionText = (TextView) this.infoDialogView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null  &&  this.trackInfoYear.length() > 0) {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.VISIBLE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.VISIBLE);
                    }
                    if (sectionText != null) {
                        sectionText.setText(this.trackInfoYear);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.GONE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.GONE);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }

                sectionHeading = this.infoDialogView.findViewById(R.id.shoutcast_heading);
                sectionLine = this.infoDialogView.findViewById(R.id.shoutcast_line);
                sectionText = (TextView) this.infoDialogView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null  &&  this.trackInfoShoutcast.length() > 0) {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.VISIBLE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.VISIBLE);
                    }
                    if (sectionText != null) {
                        sectionText.setText(this.trackInfoShoutcast);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.GONE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.GONE);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }

                sectionHeading = this.infoDialogView.findViewById(R.id.description_heading);
                sectionLine = this.infoDialogView.findViewById(R.id.description_line);
                sectionText = (TextView) this.infoDialogView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null  &&  this.trackInfoDescription.length() > 0) {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.VISIBLE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.VISIBLE);
                    }
                    if (sectionText != null) {
                        sectionText.setText(this.trackInfoDescription);
                        sectionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)this.infoDialogView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // ScrollToPositionTask runs later through the view's message queue,
                            // after the current setup finishes.
                            scrollView.post(new ScrollToPositionTask(this, scrollView));
                        }
                    }
                }
                else {
                    if (sectionHeading != null) {
                        sectionHeading.setVisibility(View.GONE);
                    }
                    if (sectionLine != null) {
                        sectionLine.setVisibility(View.GONE);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Each display of the progress dialog starts a fresh fetch for trackInfoItem,
            // including after recreation.
            loadTrackInfo(this.trackInfoItem);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are re-synced: an EXPANDED status triggers another expansion,
     * SAVED a load accepting data up to 24 hours old; other statuses change nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AnalyticsHelper.restartSession();
            PlaylistStatus status = Radio34146_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.listState = bundle.getParcelable("listState");
    }

    /**
     * Applies the list state restored earlier once the list exists, and clears it so later resumes
     * keep the live position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        AnalyticsHelper.activityResumed(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Keys here mirror the reads in onCreate and onRestoreInstanceState. The scroll offset is read
     * live from the dialog and written only while the dialog is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);

        if (this.trackInfoItem != null) {
            bundle.putParcelable( "GettingTrackInfo", this.trackInfoItem);
        }

        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo  &&  this.infoDialogView != null) {
            View scrollView = this.infoDialogView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshing);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds AudioService unless a connection exists or a bind is pending, registers the three
     * receivers, and refreshes the playback UI from whatever service state is already known. Each
     * receiver is registered only when its field is null, matching onStop, which unregisters and
     * nulls it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.activityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), this.themeId);
        this.playerType = PodcastPreferences.getPlayerType(this);

        if (!this.serviceBound  &&  !this.bindRequested) {
            this.bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev245803.app275736.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev245803.app275736.extra.PLAYER_TYPE", 3);
            bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app275736.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.POSITION_CHANGED");
            // TRACK_CHANGED is registered, but Radio34146$AudioServiceReceiver has no branch for
            // it.
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio34146$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }

        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev245803.app275736.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Radio34146$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, intentFilter);
            }
        }

        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34146.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio34146$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, intentFilter);
            }
        }

        // Shows the current state at once when the service is already set; otherwise
        // isPlayingThisPlaylist is false and the call returns without changes.
        updatePlaybackUi();
    }

    /**
     * An expandable playlist is saved unless the manager is already saving or expanding. Receivers
     * are unregistered and cached views dropped so onStart rebuilds them. A bind still pending is
     * undone too, so onStart binds again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable  &&   !Radio34146_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }

        if (this.serviceBound  ||  this.bindRequested) {
            unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }

        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }

        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        this.trackTitleView = null;
        this.seekBar = null;
        // Also clears refreshing, so a spinner still waiting for the menu is not replayed.
        hideRefreshProgress();
        AnalyticsHelper.stopSession();
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
