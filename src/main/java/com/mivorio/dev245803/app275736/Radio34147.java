/*
 * Lists one radio playlist and drives playback of it. onCreate either builds the playlist from the
 * Radio34147 resource arrays or, when Playlist.isExpandable says it has non-asset tracks, asks the
 * playlist manager to load the saved JSON and leaves playlist null until then. Taps and buttons
 * reach the service through startService intents whose actions come from AudioService, using the
 * service's own playlist only when isPlayingThisPlaylist() holds. Track info goes context menu,
 * then showDialog(DIALOG_GETTING_TRACK_INFO), then onPrepareDialog, then loadTrackInfo; the
 * trackInfo fields then feed the DIALOG_TRACK_INFO dialog. Shuffle and repeat choices go into the
 * screen's playlist, the service's playlist and a shared preferences file together.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

/**
 * List screen for one radio playlist. It binds to AudioService for playback and asks
 * Radio34147_PlaylistManager to load, expand and save the playlist as a JSON file. It listens to
 * both through three broadcast receivers that are registered in onStart and removed in onStop.
 */
public class Radio34147 extends SherlockListActivity implements View.OnClickListener {

    /**
     * -1 means the theme has not been looked up yet; onCreate resolves it once through
     * ActivityHelper.getThemeId and onStart reapplies it to the action bar on every start.
     */
    int themeId = -1;

    /**
     * The screen's own copy of the playlist. It stays null after onCreate when the playlist is
     * expandable, because onCreate then only requests a load; most methods here check it for null
     * before use.
     */
    Playlist playlist;
    /**
     * Null while no connection exists and again after onDestroy; every use in this class checks it
     * for null first, directly or through isPlayingThisPlaylist().
     */
    AudioService audioService;
    /**
     * Read only by isCached; while it is null no URI counts as cached.
     */
    AudioCacheService audioCacheService;

    /**
     * Inflated once in onCreateDialog for DIALOG_TRACK_INFO, then filled by onPrepareDialog and
     * read by onSaveInstanceState for the scroll offset.
     */
    private View infoDialogView;
    /**
     * One toast is kept and reused, so a new message replaces the text of the one on screen
     * instead of queueing behind it.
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
     * Result of Playlist.isExpandable for this screen's resource arrays. It chooses between
     * loading and building the playlist in onCreate, and it gates saving in onStop and reloading
     * in onRestart.
     */
    private boolean playlistExpandable;

    /**
     * True means the refresh spinner should appear as soon as the refresh menu item exists;
     * showRefreshProgress sets it when the item is missing and onCreateOptionsMenu acts on it.
     * Saved as StartProgressWhenActionReady.
     */
    private boolean refreshing;
    /**
     * Whether the options menu keeps the refresh item; it is set only for expandable playlists.
     */
    private boolean needRefreshAction;

    /**
     * The item whose info is being fetched or shown. Saved as GettingTrackInfo so a recreated
     * activity can ask for the info again.
     */
    AudioItem trackInfoItem;
    boolean showingTrackInfo;
    /**
     * Values shown in the track info dialog. All of them are saved in onSaveInstanceState and
     * restored in onCreate, so the dialog survives recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the info dialog. It is refreshed from the view only while the dialog shows;
     * otherwise the last value is saved.
     */
    int trackInfoScrollY;

    /**
     * The refresh action item, or null when the menu has none; the spinner is set on it as an
     * action view.
     */
    private MenuItem refreshMenuItem;

    boolean cacheEnabled = false;

    /**
     * Last text passed to setTrackTitle, saved as StatusText so onCreate can show it again before
     * the service reports.
     */
    String statusText;

    /**
     * Views looked up lazily on first use. onStop drops trackTitleView and seekBar so they are
     * looked up again after the next start.
     */
    TextView timeCurrentView;
    SeekBar seekBar;
    PositionTimer blinkTimer;
    Runnable positionUpdater;
    private TextView trackTitleView;

    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and then cleared.
     */
    private Parcelable listState;

    boolean showTimeOnBlink;

    /**
     * Dialog ids for showDialog; onCreateDialog builds each dialog once and onPrepareDialog
     * refills it on every show.
     */
    static final int DEFAULT_DIALOG = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Held so onDestroy can cancel a lookup that is still running.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Cancelled and cleared in onStop.
     */
    private StreamCacheSyncTask cacheSyncTask;
    /**
     * Used by loadTrackInfo to post error toasts and fallback updates to the main thread instead
     * of running them inline.
     */
    private final Handler handler = new Handler();

    /**
     * Service connections, created with the activity so bind and unbind always pass the same
     * object.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection2(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
    /**
     * Receivers are null while unregistered; onStart creates and registers one only when its field
     * is null, and onStop unregisters it and clears the field.
     */
    private Radio34147$AudioServiceReceiver audioServiceReceiver;
    private Radio34147$SetRingtoneReceiver setRingtoneReceiver;
    private Radio34147$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * The timer and the progress updater are created once per activity and reused.
     * updatePlaybackUi posts positionUpdater again each time it runs while the service plays.
     */
    public Radio34147() {
        super();
        // Both are created here, once, so onStart and onStop never have to recreate them.
        blinkTimer = new PositionTimer(new BlinkRunnable2(this));
        positionUpdater = new ProgressUpdater2(this);
    }

    /**
     * Builds share text for one item and returns "" for a null item. Example: title "Song", no
     * album, artist "A" and year "1999" give "<listening_to> Song (A, 1999)". A shareable URI is
     * then appended after a space. Without a title, the URI alone follows the prefix; with neither
     * title nor URI the result stays empty.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String result = "";
        if (audioItem != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = audioItem.getTitle();
            if (title != null  &&  title.length() > 0) {
                result = listeningTo + " " + title;

                // Only non-empty parts are listed, comma separated, always in the order album,
                // artist, year. If none is set the brackets are left out.
                String parts = "";
                for (String part : new String[] {audioItem.getAlbum(), audioItem.getArtist(), audioItem.getYear()}) {
                    if (part != null  &&  part.length() > 0) {
                        // Example: album "", artist "A" and year "1999" give "A" after the artist
                        // and "A, 1999" after the year, because a comma is added only when parts
                        // already holds text.
                        parts += (parts.length() > 0 ? ", " : "") + part;
                    }
                }
                if (parts.length() > 0) {
                    result += " (" + parts + ")";
                }

                // The URI is appended only when the item reports it as shareable, so a bundled
                // track adds nothing after the brackets.
                if (audioItem.hasShareableUri()) {
                    result += " " + audioItem.getUri();
                }
            }
            else {
                // Without a title the URI stands alone after the prefix and no bracketed parts are
                // added.
                String uri = audioItem.getUri();
                if (uri != null  &&  uri.length() > 0) {
                    result = listeningTo + " " + uri;
                }
            }
        }

        return result;
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist. maxAgeMillis is sent as
     * MAX_AGE_MILLISECS; callers pass either 0 or 86400000 (24 hours).
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        // The manager class is named explicitly, so the intent is delivered within the app. The
        // file name matches the one used by expandPlaylist and savePlaylist, so a load reads what
        // a save wrote.
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.LOAD", null, this, com.mivorio.dev245803.app275736.Radio34147_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34147_playlist.json");
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and only swaps its playlist on later calls. It then
     * scrolls to the listIndex and listTop values that savePlaybackPosition stored. It does
     * nothing when listView is null, although the scroll uses getListView().
     */
    void bindPlaylistAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio34147));
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            // getPreferences is this activity's private file, separate from the shared
            // AudioActivity file that holds the play modes.
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Sets the mode on the screen's playlist and on the service's playlist, which can be a
     * separate object, then stores it by name so it outlives the activity. A null or empty message
     * shows no toast.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
        }

        // This local variable shadows the field and holds the service's playlist, which may differ
        // from this screen's.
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
     * Mirrors setPlaylistMode for the repeat mode. The service is told directly, and REPEAT_MODE
     * is stored by name in the same shared file.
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
     * An empty message is ignored; otherwise the reused toast gets the new text and is shown
     * again.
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

    void updatePlayPauseButtons(boolean playing) {
        // Pause shows only while the service plays this screen's playlist. When the service plays
        // another playlist, this screen still offers play.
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
     * True only when the cache service is connected, the URI is non-empty and the file at the
     * service's path for that URI exists.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null  &&  uri != null  &&  uri.length() > 0
                &&  new File(this.audioCacheService.getItemPath(uri)).exists();
    }

    // Keeps the service's current track when the same playlist is replaced by a newly loaded copy.
    void attachPlaylistToService(Playlist newPlaylist) {
        if (this.audioService != null  &&  newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service already holds this screen's own object, the current-track
                // search is skipped and the new copy only receives the playback state.
                if (!servicePlaylist.isIdenticalTo(this.playlist)) {
                    // A different playlist in the service is left alone and the new copy is not
                    // handed over.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service copy's index is kept while it still points at the service's
                    // current item. Otherwise the item is looked up in the new copy, first with
                    // isSameAs and then by URI. Example: an item at index 3 that moved to 5 in the
                    // new copy gives 5.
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
                    // An index of -1 or one out of range leaves the new copy's own current track
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentTrack(index);
                    }
                }
                // Copies the service's state so the new copy reports what the player is doing
                // before the service takes it.
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.syncPlaylist();
        }
    }

    /**
     * Starts the info task that fits the item: remote lookup for live streams, an asset descriptor
     * for bundled assets, and the file path otherwise. trackInfoTask holds the task so onDestroy can
     * cancel it. A null item posts an error toast instead.
     */
    private void loadTrackInfo(AudioItem trackInfoItem) {
        if (trackInfoItem != null) {
            this.trackInfoItem = trackInfoItem;
            if (trackInfoItem.getTrackType().isLiveStream()) {
                RemoteInfoTask remoteInfoTask = new RemoteInfoTask(new StreamInfoCallback(this, trackInfoItem));
                this.trackInfoTask = remoteInfoTask;
                remoteInfoTask.execute(new String[] {trackInfoItem.getUri()});
            }
            else {
                StreamTrackInfoCallback trackInfoCallback = new StreamTrackInfoCallback(this, trackInfoItem);
                if (trackInfoItem.isAsset()) {
                    AssetInfoTask assetInfoTask = new AssetInfoTask(trackInfoCallback);
                    this.trackInfoTask = assetInfoTask;
                    try {
                        String path = trackInfoItem.getUri();
                        // Asset paths are relative to the playlist folder. Example: folder
                        // "Radio34147" and URI "a.mp3" open "Radio34147/a.mp3"; an empty folder
                        // leaves the path unchanged.
                        String folder = this.playlist != null ? this.playlist.getFolder() : null;
                        if (!(folder == null  ||  "".equals(folder))) {
                            path = folder + "/" + path;
                        }
                        assetInfoTask.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        this.trackInfoTask = null;
                        this.trackInfoItem = null;
                        if (this.handler != null) {
                            this.handler.post(new StreamTrackInfoUpdater(this, trackInfoItem));
                        }
                    }
                }
                else {
                    FileInfoTask fileInfoTask = new FileInfoTask(trackInfoCallback);
                    this.trackInfoTask = fileInfoTask;
                    fileInfoTask.execute(new String[] {trackInfoItem.getUri()});
                }
            }
        }
        else if (this.handler != null) {
            this.handler.post(new StreamTrackInfoErrorToast(this));
        }
    }

    /**
     * Selects position, hands the playlist to the service and starts that index with the cache
     * turned off. If the service is not bound, the same intent is also used to bind; otherwise the
     * UI is refreshed at once.
     */
    private void playTrack(int position) {
        if (this.playlist != null) {
            // The selection is stored even when the service is not connected, so a later play
            // starts from this row.
            this.playlist.setCurrentTrack(position);
        }
        if (((AudioItem)getListAdapter().getItem(position)) != null  &&  this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.syncPlaylist();
            this.audioService.setUseCache(false);

            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev245803.app275736.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached view makes updatePlaybackUi set the title again from the
            // service's now-playing text.
            this.trackTitleView = null;

            // The play intent also serves for binding. bindRequested blocks a second bind from
            // onStart until onStop resets it.
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            }
            else {
                updatePlaybackUi();
            }
        }
    }

    void setTimeText(String text) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(text);
        }
    }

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
     * Sends the manager a playlist that has an id and modes but no tracks, together with the
     * resource array ids, so the manager fills in the tracks and saves the file afterwards. The
     * id's folder part, "Radio34147", becomes getFolder() for asset lookups.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.EXPAND", null, this, com.mivorio.dev245803.app275736.Radio34147_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setId("Radio34147/radio_playlist_275736_245803_34147").setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName()).build();
        if (newPlaylist != null) {
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", newPlaylist);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILES_RES_ID", R.array.Radio34147_track_files);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio34147_track_titles);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio34147_track_descriptions);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio34147_track_types);
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34147_playlist.json");
            intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        }
        else {
            // When the builder returns nothing, the list is still rebound to the current playlist
            // so the screen is not left without an adapter.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            bindPlaylistAdapter(getListView());
        }
    }

    /**
     * Order of sources: the screen's playlist, then the service, then SEQUENTIAL. In onCreate both
     * are usually null, so new playlists start SEQUENTIAL.
     */
    final PlaylistMode getPlaylistMode() {
        if (this.playlist != null) {
            return this.playlist.getPlaylistMode();
        }
        return this.audioService != null ? this.audioService.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    /**
     * Stores the first visible row and its pixel offset from the top, which bindPlaylistAdapter
     * reads back, and with a playlist also its state and current track. An empty list has no child
     * and stores offset 0.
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

    final boolean isPlayingThisPlaylist() {
        // Compares playlists by id, so a reloaded copy of the same playlist still counts as this
        // playlist.
        return this.audioService != null &&  this.playlist != null  &&  this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Without the menu item, the request is remembered in refreshing and onCreateOptionsMenu shows
     * the spinner later.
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
     * Clears any pending request too, so a later onCreateOptionsMenu does not show a stale
     * spinner.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshing = false;
    }

    /**
     * Does nothing unless the service plays this playlist. An unknown position (-1) shows 0:00.
     * While playing, positionUpdater is scheduled one second later on the time view.
     */
    final void updatePlaybackUi() {
        if (this.audioService != null  &&  isPlayingThisPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                // The title is written only when the view is not cached; playTrack and onStop
                // clear the cache to force a new title.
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

                if (this.audioService.isPlaying()  &&  this.timeCurrentView != null) {
                    // Posting on the time view ties the update to that view; each run of
                    // updatePlaybackUi schedules the next one while the service plays.
                    this.timeCurrentView.postDelayed(this.positionUpdater, 1000);
                }
            }
            else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Sends the screen's playlist to the manager under the same file name that requestPlaylistLoad
     * reads.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.action.SAVE", null, this, com.mivorio.dev245803.app275736.Radio34147_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.FILENAME", "Radio34147_playlist.json");
        intent.putExtra("com.mivorio.dev245803.app275736.PlaylistManager.extra.PLAYLIST", this.playlist);
        startService(intent);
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
            if (id == R.id.play) {
                // The screen's playlist is handed to the service first, so the track index refers
                // to it. With no playlist, index 0 is sent.
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.syncPlaylist();

                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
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
                // While the service plays this playlist, the service moves to the previous track.
                // Otherwise only the local selection moves, wrapping from the first row to the
                // last, and the list redraws.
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
                // MANUAL makes next() advance even at the last track with repeat OFF, wrapping to
                // the first, or pick another track at random in shuffle.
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
                // Toggles between the two modes; the toast confirms the new one.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                }
                else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF. With no playlist the mode
                // counts as OFF, so the first tap chooses ONE_TRACK.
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

    /**
     * Each item id carries the list position and each group id carries the action.
     * onCreateContextMenu adds groups 4 and 6.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        int position = menuItem.getItemId();
        AudioItem item = this.playlist != null ? this.playlist.getItem(position) : null;
        switch (menuItem.getGroupId()) {
            case 4 /* audio_context_menu_share */:
                if (item != null) {
                    String text = buildNowPlayingText(item);
                    // When the item yields no text, the screen title is shared.
                    if (text.length() == 0) {
                        text = getString(R.string.listening_to) + " " + ActivityHelper.getTitle(this, this.themeId);
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
                return true;
            case 6 /* audio_context_menu_track_info */:
                if (item != null) {
                    // showDialog leads to onPrepareDialog, which starts loading the info for this
                    // item.
                    this.trackInfoItem = item;
                    showDialog(DIALOG_GETTING_TRACK_INFO);
                }
                return true;
            default :
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean restoringTrackInfo = false;
        super.onCreate(savedInstanceState);
        // The layout must be set before the stub and buttons below are looked up.
        setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);
            // NO_ID keeps the id of the inflated controls layout, so the play, pause and stop
            // buttons stay findable by their own ids.
            viewStub.setInflatedId(View.NO_ID);
            View controls = viewStub.inflate();
            if (controls == null) {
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
            this.backgroundImage.setImageResource(R.drawable.radio34147_background_image);
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7f333333);
        }

        // Restores the track info and refresh state first, because the branches below read
        // showingTrackInfo and the refresh flags.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            restoringTrackInfo = (this.showingTrackInfo  ||  this.trackInfoItem != null);
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // When the manager is not already loading, this chooses between loading the saved playlist
        // and building one from the resource arrays.
        if (!Radio34147_PlaylistManager.isLoading(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio34147_track_types, R.array.Radio34147_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // While track info is being restored, age 0 is sent; otherwise a playlist saved
                // within the last day is accepted.
                requestPlaylistLoad((this.showingTrackInfo  ||  restoringTrackInfo) ? 0L : 86400000L);
            }
            else {
                this.playlist = new PlaylistBuilder(this).setId("Radio34147/radio_playlist_275736_245803_34147").setTracks(this, R.array.Radio34147_track_files, R.array.Radio34147_track_titles, R.array.Radio34147_track_descriptions, R.array.Radio34147_track_types).setCreateMode(PlaylistCreateMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setActivityName(getClass().getName()).build();
                bindPlaylistAdapter(listView);
            }
        }
        else {
            // A load is already running. A fresh start computes the flags here, while a recreated
            // activity keeps the values it restored above.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio34147_track_types, R.array.Radio34147_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Radio34147_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AnalyticsHelper.attachBanner(this, null, LayoutMode.NONE, false);
        UpdateChecker.checkForUpdates(this);
    }

    /**
     * Item ids carry the list position. The group numbers must match the cases in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // The cast relies on the menu having been registered for the list view in onCreate.
        int position = ((AdapterView.AdapterContextMenuInfo)contextMenuInfo).position;
        AudioItem audioItem = this.playlist != null ? this.playlist.getItem(position) : null;
        if (audioItem != null) {
            contextMenu.setHeaderTitle(audioItem.getTitle());
            contextMenu.add(6, position, 0, R.string.audio_context_menu_track_info);
            contextMenu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each dialog is created once per id; its contents are set in onPrepareDialog each time it
        // is shown.
        switch (id) {
            case DEFAULT_DIALOG :
                return DialogFactory.createDialog(this);
            case DIALOG_TRACK_INFO :
                this.infoDialogView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title). setView(this.infoDialogView).setPositiveButton(R.string.ok, new StreamDialogClickListener(this)). setOnCancelListener(new StreamDialogCancelListener(this)).create();
            case DIALOG_GETTING_TRACK_INFO : {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes through this listener, which receives the
                // activity.
                progressDialog.setOnCancelListener(new StreamCancelTaskListener(this));
                return progressDialog;
            }
            default :
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.radio_list_options_menu, menu);
        // The share item is not offered; rows share through the context menu.
        menu.removeItem(R.id.share);

        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item stays only for expandable playlists. A spinner requested before the
        // menu existed is shown now.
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

    @Override
    protected void onDestroy() {
        // Analytics is told before super.onDestroy. The track info task is cancelled afterwards so
        // it cannot report to a dead screen.
        AnalyticsHelper.onActivityDestroyed(this);
        super.onDestroy();

        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }

        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            // Clears both drawables so the background bitmap is no longer held by the view.
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Plays the tapped row through playTrack.
        playTrack(position);
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.stop :
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            case R.id.refresh :
                // Saves the list position first so bindPlaylistAdapter can restore it after the
                // expanded playlist arrives.
                savePlaybackPosition();
                expandPlaylist();
                break;
            case R.id.shuffle_mode_on :
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                // handled stays false so ActivityHelper and the superclass also see the shuffle
                // items.
                handled = false;
                break;
            case R.id.shuffle_mode_off :
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off :
            case R.id.repeat_mode_single :
            case R.id.repeat_mode_all :
                // The repeat items count as handled only when a playlist exists; otherwise they
                // fall through to the other handlers.
                handled = this.playlist != null;
                if (handled) {
                    int id = menuItem.getItemId();
                    setRepeatMode(id == R.id.repeat_mode_off ? RepeatMode.OFF : id == R.id.repeat_mode_single ? RepeatMode.ONE_TRACK : RepeatMode.ALL_TRACKS, null);
                }
                break;
            case R.id.goto_current_track :
                // Scrolls only when the service plays this playlist and both sides have a current
                // track; otherwise a toast says none is available.
                if (isPlayingThisPlaylist()  &&  this.audioService.hasCurrentTrack()  &&  this.playlist.getCurrentTrackIndex() != -1)
                    getListView().setSelection(this.playlist.getCurrentTrackIndex());
                else
                    Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                break;
            default :
                handled = false;
                break;
        }

        // Unhandled items go to ActivityHelper first and then to the superclass.
        return handled  ||  ActivityHelper.handleOptionsItem(this, menuItem)  ||  super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        AnalyticsHelper.dispatchPending();
        AnalyticsHelper.activityPaused(this);
        super.onPause();
        // The list position is saved after super.onPause, on every pause.
        savePlaybackPosition();
    }

    /**
     * Runs on every showDialog. For track info, the title falls back to no_title and each section
     * is shown only when its value is non-empty. For the progress dialog, it starts loading the
     * info.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (this.showingTrackInfo  &&  this.infoDialogView != null) {
                TextView textView = (TextView) this.infoDialogView.findViewById(R.id.title_text);
                if (this.trackInfoTitle == null  ||  this.trackInfoTitle.length() <= 0) {
                    textView.setText(getString(R.string.no_title));
                }
                else {
                    textView.setText(this.trackInfoTitle);
                }

                showTrackInfoSection(R.id.artist_heading, R.id.artist_line, R.id.artist_text, this.trackInfoArtist);
                showTrackInfoSection(R.id.album_heading, R.id.album_line, R.id.album_text, this.trackInfoAlbum);
                showTrackInfoSection(R.id.year_heading, R.id.year_line, R.id.year_text, this.trackInfoYear);
                showTrackInfoSection(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, this.trackInfoShoutcast);
                if (showTrackInfoSection(R.id.description_heading, R.id.description_line, R.id.description_text, this.trackInfoDescription)) {
                    ScrollView scrollView = (ScrollView)this.infoDialogView.findViewById(R.id.scrollview);
                    // Posting to the scroll view runs the scroll task after the dialog's pending
                    // layout, once the text has been measured.
                    scrollView.post(new StreamScrollTask(this, scrollView));
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            loadTrackInfo(this.trackInfoItem);
        }
    }

    /**
     * Shows a track info section's heading, divider and text together when value is non-empty, and
     * hides all three otherwise. Returns whether the section shows.
     */
    private boolean showTrackInfoSection(int headingId, int lineId, int textId, String value) {
        boolean shown = value != null  &&  value.length() > 0;
        int visibility = shown ? View.VISIBLE : View.GONE;
        this.infoDialogView.findViewById(headingId).setVisibility(visibility);
        this.infoDialogView.findViewById(lineId).setVisibility(visibility);
        TextView textView = (TextView) this.infoDialogView.findViewById(textId);
        if (shown) {
            textView.setText(value);
        }
        // A hidden section keeps whatever text it had before; only its visibility changes.
        textView.setVisibility(visibility);
        return shown;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists react. An EXPANDED status expands again, and a SAVED status
        // loads the file if it is at most a day old; any other status does nothing.
        if (this.playlistExpandable) {
            AnalyticsHelper.restartSession();
            PlaylistStatus status = Radio34147_PlaylistManager.readStatus(this);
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
        // Kept until onResume, where the list view applies it.
        this.listState = bundle.getParcelable("listState");
    }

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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The list state is saved on every call and also kept in the field.
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);

        // The item is saved only while a lookup or dialog uses it; onCreate treats its presence as
        // a request to restore the info.
        if (this.trackInfoItem != null) {
            bundle.putParcelable( "GettingTrackInfo", this.trackInfoItem);
        }

        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is read from the view only while the dialog shows; otherwise the last
        // stored value is saved.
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

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.activityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), this.themeId);

        // Binds with the START action. The flags keep a pending or established bind from being
        // repeated.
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
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio34147$AudioServiceReceiver(this);
            registerReceiver(this.audioServiceReceiver, intentFilter);
        }

        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app275736.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev245803.app275736.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Radio34147$SetRingtoneReceiver(this);
            registerReceiver(this.setRingtoneReceiver, intentFilter);
        }

        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev245803.app275736.Radio34147.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio34147$PlaylistManagerReceiver(this);
            registerReceiver(this.playlistManagerReceiver, intentFilter);
        }

        // Brings the time, title and buttons up to date with the service at once; it does nothing
        // until the service plays this playlist.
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
        if (this.playlistExpandable  &&   !Radio34147_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }

        // A pending bind is undone as well, because bindService was already called for it.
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
        // Clears the spinner and any pending request, so a later menu starts without one.
        hideRefreshProgress();
        AnalyticsHelper.stopSession();
    }
}
