package com.mivorio.dev245803.app275736;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays a Playlist for the radio screens, which bind it (ServiceBinder), hand it their playlist and
 * start it with the actions that get*Action() names. A live stream's .pls/.m3u is resolved first
 * (UrlResolveHandler) and the stream is prepared once its SHOUTcast statistics say it is online
 * (StreamInfoHandler); a remote file is prepared once its tags could be read (TrackDetailsHandler).
 * Its state goes out in the broadcasts that the screens' AudioServiceReceivers read.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback {

    static final String EXTRA = "com.mivorio.dev245803.app275736.extra.";

    // Milliseconds. UrlResolveHandler keeps the retry delays between 10 s and 60 s.
    static final long initialRetryDelayWifi = 10000;
    static final long initialRetryDelayMobile = 15000;
    static final long maxRetryDelayWifi = 30000;
    static final long maxRetryDelayMobile = 60000;
    static final int maxRetriesWifi = 10;
    static final int maxRetriesMobile = 5;
    static final long WIFI_STREAM_INFO_DELAY = 10000;
    static final long MOBILE_STREAM_INFO_DELAY = 30000;

    Handler handler;
    PrepareRunnable prepareRunnable;
    AudioFocusHelper focusManager;
    AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
    AudioCacheService cacheService;
    boolean cacheBound;
    AudioPlayer player;
    PlaybackState playbackState = PlaybackState.Stopped;
    boolean hasError;
    int retryCount;
    /** The playlist's item in hand; a stream's uri becomes its resolved URL. */
    AudioItem currentItem;
    /** What the player was given for currentItem: the item itself or its cached copy. */
    AudioItem currentStream;

    private AudioServiceConnection cacheConnection;
    private PositionTimer positionTimer;
    private Playlist playlist;
    private boolean useCache;
    private boolean pausedByUser;
    private String nowPlayingText = "";
    private UrlResolveTask resolveTask;
    private TrackInfoTask infoTask;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        prepareRunnable = new PrepareRunnable(this);
        focusManager = new AudioFocusHelper(this, this);
        positionTimer = new PositionTimer(this::broadcastPosition);
        player = new AudioPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        cacheConnection = new AudioServiceConnection(this);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        player.release();
        unbindService(cacheConnection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (getPlayAction().equals(action))
            handleIntent(intent);
        else if (getPauseAction().equals(action))
            pausePlayback(true);
        else if (getStopAction().equals(action))
            stopPlayback();
        else if (getSkipAction().equals(action))
            skipTrack();
        else if (getRewindAction().equals(action))
            rewindTrack();
        return playbackState == PlaybackState.Stopped ? getPauseMode() : getPlayMode();
    }

    public String getPlayAction() {
        return "com.mivorio.dev245803.app275736.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "com.mivorio.dev245803.app275736.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "com.mivorio.dev245803.app275736.audio.action.STOP";
    }

    public String getSkipAction() {
        return "com.mivorio.dev245803.app275736.audio.action.SKIP";
    }

    public String getRewindAction() {
        return "com.mivorio.dev245803.app275736.audio.action.REWIND";
    }

    public String getNextAction() {
        return getSkipAction();
    }

    public String getPreviousAction() {
        return getRewindAction();
    }

    /** onStartCommand's result once playback is under way (START_STICKY). */
    int getPlayMode() {
        return START_STICKY;
    }

    /** onStartCommand's result while stopped (START_NOT_STICKY). */
    int getPauseMode() {
        return START_NOT_STICKY;
    }

    /**
     * PLAY: the playlist's item at TRACK_INDEX (its current track when absent, its first with no
     * current track). The item in hand resumes when paused and goes on when playing or preparing.
     */
    void handleIntent(Intent intent) {
        int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", playlist != null ? playlist.getCurrentTrackIndex() : -1);
        if (index == -1)
            index = 0;
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null)
            return;
        if (playbackState == PlaybackState.Stopped || !item.isSameAs(currentItem))
            startTrack(index);
        else if (playbackState == PlaybackState.Paused)
            resumePlayback();
    }

    /** Plays the intent's data URL on its own, outside the playlist. */
    void handleUrlIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.id = builder.uri = builder.title = data.toString();
            builder.trackType = TrackType.FILE;
            playItem(builder.build());
        }
    }

    void startTrack(int index) {
        playlist.setCurrentTrack(index);
        playItem(playlist.getItem(index));
    }

    private void playItem(AudioItem item) {
        cancelPlayback();
        currentItem = item;
        currentStream = null;
        retryCount = 0;
        hasError = false;
        requestFocus();
        setStatusText(getCurrentTrackName());
        setPlaybackState(PlaybackState.Preparing);
        notifyItemChanged();
        AudioItem playbackItem = createPlaybackItem();
        if (item.getTrackType().isLiveStream()) {
            resolveUrl(item.getUri());
        } else if (item.isAsset() || playbackItem != item) {
            startPlayback(playbackItem);
        } else {
            FileInfoTask task = new FileInfoTask(new TrackDetailsHandler(this));
            infoTask = task;
            task.execute(item.getUri());
        }
    }

    private void resolveUrl(String url) {
        resolveTask = new UrlResolveTask(new UrlResolveHandler(this));
        resolveTask.execute(url);
    }

    /** currentItem, or with the cache in use, its copy in AudioCacheService when that file exists. */
    AudioItem createPlaybackItem() {
        String path = useCache && cacheBound ? cacheService.getItemPath(currentItem.getUri()) : "";
        if (path.length() == 0 || !new File(path).exists())
            return currentItem;
        AudioItemBuilder builder = new AudioItemBuilder(currentItem);
        builder.uri = path;
        return builder.build();
    }

    /** Plays item; a live stream once its statistics say that it is online. */
    void startPlayback(AudioItem item) {
        currentStream = item;
        if (item.getTrackType().isLiveStream()) {
            RemoteInfoTask task = new RemoteInfoTask(new StreamInfoHandler(this));
            infoTask = task;
            task.execute(item.getUri());
        } else {
            prepareNext();
        }
    }

    /** Gives currentStream to the player and prepares it; onPrepared starts it. */
    void prepareNext() {
        try {
            player.reset();
            player.live = currentStream.getTrackType().isLiveStream();
            if (currentStream.isAsset()) {
                String folder = playlist != null ? playlist.getFolder() : "";
                AssetFileDescriptor descriptor = getAssets().openFd(folder.length() > 0 ? folder + "/" + currentStream.getUri() : currentStream.getUri());
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else {
                player.setDataSource(currentStream.getUri());
            }
            setPlaybackState(PlaybackState.Preparing);
            player.prepareAsync();
        } catch (IOException e) {
            setError(getString(R.string.error_accessing_audio_file));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        setPlaybackState(PlaybackState.Playing);
        startPlaybackTimer();
        if (player.live)
            scheduleStreamInfo(getCurrentTrackName(), NetworkUtils.isOnWifi(this) ? WIFI_STREAM_INFO_DELAY : MOBILE_STREAM_INFO_DELAY);
    }

    /** Starts the prepared player at the volume audio focus allows, and the position broadcasts. */
    void startPlaybackTimer() {
        float volume = focusState == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f;
        player.setVolume(volume, volume);
        player.start();
        positionTimer.start();
    }

    private void resumePlayback() {
        requestFocus();
        setPlaybackState(PlaybackState.Playing);
        startPlaybackTimer();
    }

    /** byUser is false for a pause on audio focus loss, which focus gain ends. */
    void pausePlayback(boolean byUser) {
        if (playbackState == PlaybackState.Playing) {
            player.pause();
            positionTimer.stop();
            pausedByUser = byUser;
            setPlaybackState(PlaybackState.Paused);
            onPlaybackPaused();
        }
    }

    void skipTrack() {
        int index = playlist != null ? playlist.next(AdvanceReason.MANUAL) : -1;
        if (index != -1)
            startTrack(index);
    }

    /** The previous track; without a playlist, the start of the one in hand. */
    void rewindTrack() {
        int index = playlist != null ? playlist.previous() : -1;
        if (index != -1)
            startTrack(index);
        else if (player.supports(PlayerCommand.SEEK_TO))
            player.seekTo(0);
    }

    public void stopPlayback() {
        cancelPlayback();
        setPlaybackState(PlaybackState.Stopped);
        focusManager.abandonFocus();
        focusState = AudioFocusState.NoFocusNoDuck;
        onPlaybackStopped();
        resetPlayback();
    }

    private void cancelPlayback() {
        handler.removeCallbacksAndMessages(null);
        if (resolveTask != null)
            resolveTask.cancel(false);
        if (infoTask != null)
            infoTask.cancel(false);
        resolveTask = null;
        infoTask = null;
        positionTimer.stop();
        player.reset();
    }

    /** Stops playback if url is still what the player plays. */
    void stopTrack(String url) {
        if (currentStream != null && currentStream.getUri().equals(url))
            stopPlayback();
    }

    /** A retry: resolves the stream again from url, its source, unless it plays or was stopped since. */
    void playTrack(String url) {
        if (currentItem != null && url.equals(currentItem.getSourceUrl())
                && playbackState != PlaybackState.Playing && playbackState != PlaybackState.Paused) {
            AudioItemBuilder builder = new AudioItemBuilder(currentItem);
            builder.uri = url;
            currentItem = builder.build();
            resolveUrl(url);
        }
    }

    void scheduleRetry(String url, long delay) {
        handler.postDelayed(new PlayTrackRunnable(this, url), delay);
    }

    /** Reads the stream's statistics again after delay, while the track titled title is in hand. */
    void scheduleStreamInfo(final String title, long delay) {
        handler.postDelayed(() -> {
            if (currentStream != null && title.equals(getCurrentTrackName())) {
                RemoteInfoTask task = new RemoteInfoTask(new PlaybackStateListener(this));
                infoTask = task;
                task.execute(currentStream.getUri());
            }
        }, delay);
    }

    void resetPlayer() {
        player.reset();
    }

    void onStreamUrlResolved() {
        retryCount = 0;
    }

    /** A stream whose playlist the last retry could not resolve either ends in an error. */
    void onUrlResolveFinished() {
        resolveTask = null;
        if (currentStream == null && retryCount >= (NetworkUtils.isOnWifi(this) ? maxRetriesWifi : maxRetriesMobile))
            setError(getString(R.string.error_accessing_audio_file));
    }

    void onStreamInfoChecked() {
        infoTask = null;
    }

    void onStreamInfoReceived() {
        infoTask = null;
    }

    /** A file whose tags could not be read is not played. */
    void onTrackDetailsFinished() {
        infoTask = null;
        if (currentStream == null)
            setError(getString(R.string.error_accessing_audio_file));
    }

    /** Stops playback and reports message to the screens. */
    void setError(String message) {
        stopPlayback();
        hasError = true;
        sendBroadcast(newBroadcast("ERROR").putExtra(EXTRA + "ERROR_MESSAGE", message));
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        setError(getString(R.string.error_accessing_audio_file));
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        positionTimer.stop();
        setPlaybackState(PlaybackState.Stopped);
        onPlaybackComplete();
    }

    /** The next track by the playlist's play order and repeat mode, or stop at the end. */
    protected void onPlaybackComplete() {
        int index = playlist != null ? playlist.next(AdvanceReason.TRACK_COMPLETED) : -1;
        if (index != -1)
            startTrack(index);
        else
            stopPlayback();
    }

    protected void onPlaybackPaused() {
    }

    protected void onPlaybackStopped() {
        stopSelf();
    }

    protected void resetPlayback() {
        currentItem = null;
        currentStream = null;
        setStatusText("");
    }

    void requestFocus() {
        if (focusState != AudioFocusState.Focused && focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN))
            focusState = AudioFocusState.Focused;
    }

    @Override
    public void onFocusGain() {
        focusState = AudioFocusState.Focused;
        player.setVolume(1.0f, 1.0f);
        if (playbackState == PlaybackState.Paused && !pausedByUser)
            resumePlayback();
    }

    @Override
    public void onFocusLoss(boolean canDuck) {
        focusState = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
        if (canDuck)
            player.setVolume(0.1f, 0.1f);
        else
            pausePlayback(false);
    }

    void setPlaybackState(PlaybackState state) {
        playbackState = state;
        if (playlist != null)
            playlist.setPlaybackState(state);
        sendBroadcast(newBroadcast("STATE_CHANGED").putExtra(EXTRA + "STATE", state.name()));
    }

    private Intent newBroadcast(String name) {
        Intent intent = new Intent("com.mivorio.dev245803.app275736.broadcast." + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private void broadcastPosition() {
        sendBroadcast(newBroadcast("POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", getCurrentPosition()));
    }

    void notifyItemChanged() {
        sendBroadcast(newBroadcast("TRACK_CHANGED"));
    }

    /** The now-playing text that the screens show. */
    protected void setStatusText(String text) {
        nowPlayingText = text;
        sendBroadcast(newBroadcast("NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT", text));
    }

    /** setStatusText(text) after delay milliseconds. */
    protected void setStatusText(final String text, long delay) {
        handler.postDelayed(() -> setStatusText(text), delay);
    }

    void showPlaybackStatus(String status) {
        setStatusText(status);
    }

    void updateNotification() {
        showPlaybackStatus(getCurrentTrackName());
    }

    String buildMetadata() {
        return getCurrentTrackName();
    }

    void updateMetadata(String metadata) {
        showPlaybackStatus(metadata);
    }

    String getCurrentTrackName() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** After setPlaylist: the playlist's current track becomes the item in hand, if it holds it. */
    public void syncPlaylist() {
        if (playlist != null && currentItem != null) {
            int index = playlist.indexOf(currentItem);
            if (index == -1)
                index = playlist.indexOfUri(currentItem.getUri());
            if (index != -1)
                playlist.setCurrentTrack(index);
        }
        notifyItemChanged();
    }

    /** Whether a file in AudioCacheService is played instead of its URL. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        if (playlist != null)
            playlist.setRepeatMode(repeatMode);
    }

    public PlaybackState getState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return playbackState == PlaybackState.Paused;
    }

    /** Whether the player reads from the network rather than an asset or a cached file. */
    public boolean isStreaming() {
        return currentStream != null && URLUtil.isNetworkUrl(currentStream.getUri());
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public boolean hasCurrentTrack() {
        return currentItem != null;
    }

    /** Milliseconds into the track while playing or paused, else -1. */
    public int getCurrentPosition() {
        return isPlaying() || isPaused() ? player.getCurrentPosition() : -1;
    }
}
