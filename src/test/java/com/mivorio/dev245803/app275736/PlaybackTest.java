/*
 * Exercises AudioService, SoundboardService, the info tasks and SetRingtoneService against a local
 * HttpServer. Under /r/ it serves a .pls or .m3u playlist that points at live.mp3, a stats line
 * for paths ending in 7.html, and 404 for anything else. AsyncTask work runs inline on the calling
 * thread, every media source reports the duration field, and the AudioCacheService binder is
 * registered so that bindService reaches a real cache service. Commands go in as intents through
 * onStartCommand, the paused main looper is advanced by hand, and results are read from service
 * state and from the latest broadcast of each action.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
  /**
   * Extra keys are this prefix plus a name such as "TRACK_INDEX" or "STATE".
   */
  static final String EXTRA = "com.mivorio.dev245803.app275736.extra.";
  final Application app = RuntimeEnvironment.getApplication();
  HttpServer server;
  String base;
  /**
   * The number of .pls requests to answer with 404 before the playlist is served. Only .pls
   * requests decrement it, because the && checks the path first.
   */
  int plsFailures;
  /**
   * The second comma-separated field of the stats line. The stream test sets it to "0" and expects
   * the offline error.
   */
  String status = "1";
  /**
   * The media info provider reads this field each time it is asked, so a test can change it before
   * creating its service.
   */
  int duration = 600000;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/r/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      // With plsFailures at 1, the first .pls request tests 1 <= 0, gets 404 and leaves 0. The
      // second tests 0 <= 0 and gets the playlist.
      String body = path.endsWith(".pls") && plsFailures-- <= 0 ? "[playlist]\nFile1=" + base + "live.mp3\n"
          : path.endsWith(".m3u") ? "#EXTM3U\n#EXTINF:-1,Live\n" + base + "live.mp3\n"
          : path.endsWith("7.html") ? "<html><body>3," + status + ",5,32,2,128,Artist - Song, Live</body></html>" : "";
      // A length of -1 means no body. length() counts chars, which equals the UTF-8 byte count
      // here because every body is ASCII.
      exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.isEmpty() ? -1 : body.length());
      exchange.getResponseBody().write(body.getBytes("UTF-8"));
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/r/";
    // doInBackground runs synchronously on the caller's thread. The result still reaches
    // onPostExecute through the main looper, so the tests idle before reading results.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(duration, 0));
    AudioCacheService cache = Robolectric.setupService(AudioCacheService.class);
    // Registering the binder lets bindService calls for AudioCacheService connect to this
    // instance.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class), cache.onBind(null));
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /** A bound service holding a playlist of (file, track type) pairs. */
  <T extends AudioService> T create(Class<T> type, String... tracks) {
    // Arguments alternate file and type. For example, ("a.pls", "stream", "x.wav", "asset") gives
    // files [a.pls, x.wav] and types [stream, asset]; a trailing odd argument is dropped.
    String[] files = new String[tracks.length / 2];
    String[] types = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      files[i] = tracks[2 * i];
      types[i] = tracks[2 * i + 1];
    }
    T service = Robolectric.buildService(type).create().get();
    assertSame(service, ((ServiceBinder) service.onBind(null)).getService());
    // The files array is passed for three of addTracks' four arrays.
    service.setPlaylist(new PlaylistBuilder("Radio34146/test", "Radio34146").addTracks(files, files, files, types).build());
    service.syncPlaylist();
    // idle(0) runs only tasks that are due now, so the sync's posted work finishes before the test
    // starts.
    idle(0);
    return service;
  }

  void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  void send(AudioService service, String action, int index) {
    // The 200 ms idle lets preparation and posted callbacks complete and moves the player's clock
    // forward.
    service.onStartCommand(new Intent(action).putExtra(EXTRA + "TRACK_INDEX", index), 0, 1);
    idle(200);
  }

  /** The extra of the last broadcast of that name, "null" when it lacks it, null when none was sent. */
  String last(String name, String extra) {
    List<Intent> intents = shadowOf(app).getBroadcastIntents();
    // The scan runs from the end, so the newest broadcast with that action is the one read.
    for (int i = intents.size() - 1; i >= 0; i--) {
      if (intents.get(i).getAction().equals("com.mivorio.dev245803.app275736.broadcast." + name)) {
        return String.valueOf(intents.get(i).getExtras() == null ? null : intents.get(i).getExtras().get(EXTRA + extra));
      }
    }
    return null;
  }

  AudioManager audio() {
    return app.getSystemService(AudioManager.class);
  }

  @Test
  public void transportActionsBroadcastAndFollowFocus() {
    AudioService service = create(AudioService.class, base + "live.pls", "stream", "short_silence.wav", "asset");
    send(service, service.getPlayAction(), 0);
    assertEquals(PlaybackState.Playing, service.getState());
    // The .pls track plays the live.mp3 URL its playlist names, while the now-playing text keeps
    // the .pls URL.
    assertEquals(base + "live.mp3", service.getCurrentItem().getUri());
    assertTrue(service.isStreaming());
    assertEquals("Playing", last("STATE_CHANGED", "STATE"));
    assertEquals(base + "live.pls", last("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT"));
    assertNotNull(last("TRACK_CHANGED", "STATE"));
    // A durationHint of 1 is AudioManager.AUDIOFOCUS_GAIN, the long-term request for normal
    // playback.
    assertEquals(1, shadowOf(audio()).getLastAudioFocusRequest().durationHint);
    idle(600);
    assertEquals("500", last("POSITION_CHANGED", "SEEK_POSITION"));

    send(service, service.getPauseAction(), 0);
    assertEquals("Paused", last("STATE_CHANGED", "STATE"));
    send(service, service.getPlayAction(), 0);
    // Play after pause resumes from the paused position rather than from 0.
    assertTrue(service.getCurrentPosition() >= 500);
    AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio()).getLastAudioFocusRequest().listener;
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    assertTrue(service.isPaused());
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    assertTrue(service.isPlaying());
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    // Ducking lowers the player to volume 0.1 instead of pausing it.
    assertEquals(0.1f, shadowOf(service.player).getLeftVolume(), 0.001f);

    send(service, service.getNextAction(), 0);
    assertTrue(service.getCurrentItem().isAsset() && service.isPlaying() && !service.isStreaming());
    send(service, service.getPreviousAction(), 0);
    assertEquals(0, service.getPlaylist().getCurrentTrackIndex());
    assertTrue(service.isPlaying());

    send(service, service.getStopAction(), 0);
    assertEquals(PlaybackState.Stopped, service.getPlaylist().getPlaybackState());
    assertFalse(service.hasCurrentTrack());
    assertEquals(-1, service.getCurrentPosition());
    // Stop also abandons audio focus, using the same focusManager listener that requested it.
    assertSame(service.focusManager, shadowOf(audio()).getLastAbandonedAudioFocusListener());
  }

  @Test
  public void streamIsResolvedAgainFromItsSourceAndMustBeOnline() {
    // The first .pls fetch gets 404, so play stays in Preparing until a retry, at most
    // maxRetryDelayMobile later, succeeds.
    plsFailures = 1;
    AudioService service = create(AudioService.class, base + "live.pls", "stream", base + "live.m3u", "stream");
    send(service, service.getPlayAction(), 0);
    assertEquals(PlaybackState.Preparing, service.getState());
    idle(AudioService.maxRetryDelayMobile);
    assertTrue(service.isPlaying());
    assertEquals(base + "live.mp3", service.getCurrentItem().getUri());

    status = "0";
    // With the stats field at 0, playing the .m3u track stops and reports the offline message
    // instead of playing.
    send(service, service.getPlayAction(), 1);
    assertEquals("Stopped", last("STATE_CHANGED", "STATE"));
    assertEquals(app.getString(R.string.shoutcast_stream_offline), last("ERROR", "ERROR_MESSAGE"));

    plsFailures = 99; // the station can't be reached: after the last retry the attempt ends in an error
    send(service, service.getPlayAction(), 0);
    // maxRetriesWifi times maxRetryDelayMobile of idling is enough time for every retry to fail
    // before the error is checked.
    idle(AudioService.maxRetriesWifi * AudioService.maxRetryDelayMobile);
    assertEquals(app.getString(R.string.error_accessing_audio_file), last("ERROR", "ERROR_MESSAGE"));
  }

  @Test
  public void fileIsStreamedUnlessTheCacheHoldsACopy() throws Exception {
    AudioService service = create(AudioService.class, base + "song.mp3", "file");
    send(service, service.getPlayAction(), 0);
    assertTrue(service.isPlaying() && service.isStreaming());

    File copy = new File(app.getCacheDir(), "song.mp3");
    copy.createNewFile();
    // cacheBound is already true because setUp registered the cache binder for bindService.
    assertTrue(service.cacheBound);
    service.cacheService.setItemPath(base + "song.mp3", copy.getPath());
    service.setUseCache(true);
    send(service, service.getStopAction(), 0);
    // The cache is consulted when playback starts, so stopping and playing again switches from the
    // stream to the local copy.
    send(service, service.getPlayAction(), 0);
    assertTrue(service.isPlaying() && !service.isStreaming());
    assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(service.player).getDataSource());
  }

  @Test
  public void completionAdvancesByThePlaylistModes() {
    // With every source lasting 1000 ms, the first track completes after 1000 ms and index 1
    // plays. The last track completes after 1200 more, and playback stops because no repeat mode
    // is set.
    duration = 1000;
    AudioService service = create(AudioService.class, "short_silence.wav", "asset", base + "b.mp3", "file");
    send(service, service.getPlayAction(), 0);
    idle(1000);
    assertEquals(1, service.getPlaylist().getCurrentTrackIndex());
    assertTrue(service.isPlaying());
    idle(1200);
    assertEquals(PlaybackState.Stopped, service.getState());

    // ONE_TRACK replays the same track on completion, so b.mp3 plays again.
    service.setRepeatMode(RepeatMode.ONE_TRACK);
    send(service, service.getPlayAction(), 1);
    idle(1000);
    assertTrue(service.isPlaying());
    assertEquals(base + "b.mp3", service.getCurrentItem().getUri());
  }

  @Test
  public void syncPlaylistPointsANewCopyAtTheItemInHand() {
    AudioService service = create(AudioService.class, "short_silence.wav", "asset", base + "b.mp3", "file");
    send(service, service.getPlayAction(), 1);
    Playlist copy = new PlaylistBuilder("Radio34146/test", "Radio34146")
        .addTracks(new String[] {base + "b.mp3"}, new String[0], new String[0], new String[] {"file"}).build();
    service.setPlaylist(copy);
    service.syncPlaylist();
    // The copy holds only b.mp3, so syncing points its index 0 at the item already playing, and
    // playback continues.
    assertEquals(0, copy.getCurrentTrackIndex());
    assertTrue(service.isPlaying());
  }

  @Test
  public void soundboardActionsGoThroughTheBasePlayPath() {
    SoundboardService service = create(SoundboardService.class, "short_silence.wav", "asset", base + "b.mp3", "file");
    send(service, service.getPlayAction(), 0);
    assertTrue(service.isPlaying() && service.player.isPlaying());
    // The soundboard asks for 3, AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, rather than full focus.
    assertEquals(3, shadowOf(audio()).getLastAudioFocusRequest().durationHint);
    idle(500);
    send(service, service.getPlayAction(), 0);
    // Playing the same index again restarts the sound from the beginning.
    assertTrue(service.getCurrentPosition() < 500);
    send(service, service.getPauseAction(), 0);
    assertTrue(service.isPaused());
    send(service, service.getSkipAction(), 0);
    assertEquals(base + "b.mp3", service.getCurrentItem().getUri());
    send(service, service.getRewindAction(), 0);
    assertTrue(service.getCurrentItem().isAsset() && service.isPlaying());
    send(service, service.getStopAction(), 0);
    assertEquals(PlaybackState.Stopped, service.getState());
    // The URL action plays the URI carried in the intent's data.
    service.onStartCommand(new Intent("com.mivorio.dev245803.app275736.soundboard.action.URL", Uri.parse(base + "c.mp3")), 0, 1);
    idle(200);
    assertTrue(service.isPlaying());
    assertEquals(base + "c.mp3", service.getCurrentItem().getUri());
  }

  @Test
  public void infoTasksReportStatsAndTagsUnlessCancelled() throws Exception {
    List<Object> results = new ArrayList<>();
    new RemoteInfoTask(results::add).execute(base + "live.pls");
    // A /none/ path gets 404; its result is the shared StreamInfo.empty() instance.
    new RemoteInfoTask(results::add).execute(base.replace("/r/", "/none/") + "live.pls");
    ShadowMediaMetadataRetriever.addMetadata(base + "song.mp3", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
    new FileInfoTask(results::add).execute(base + "song.mp3");
    AssetFileDescriptor asset = app.getAssets().openFd("Radio34146/short_silence.wav");
    // The metadata key is built from the asset's descriptor, offset and length, the same data
    // source the task is given.
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
        MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
    new AssetInfoTask(results::add).execute(asset);
    FileInfoTask cancelled = new FileInfoTask(results::add);
    cancelled.execute(base + "song.mp3");
    ((TrackInfoTask) cancelled).cancel(false);
    idle(0);
    assertEquals(4, results.size());
    StreamInfo info = (StreamInfo) results.get(0);
    assertTrue(info.isOnline());
    // The stats line "3,1,5,32,2,128,Artist - Song, Live" maps to current listeners, online flag,
    // peak, max, unique and bitrate in turn. The song title keeps its own comma, so the title is
    // the rest of the line.
    assertEquals("3 5 32 2 128 Artist - Song, Live", info.getCurrentListeners() + " " + info.getPeakListeners() + " "
        + info.getMaxListeners() + " " + info.getUniqueListeners() + " " + info.getBitrate() + " " + info.getSongTitle());
    assertSame(StreamInfo.empty(), results.get(1));
    assertEquals("Artist", ((TrackDetails) results.get(2)).getArtist());
    assertEquals("Album", ((TrackDetails) results.get(3)).getAlbum());
  }

  @Test
  public void ringtoneIsCopiedRegisteredAndMadeTheDefault() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    String prefix = "com.mivorio.dev245803.app275736.SetRingtoneService.";
    AudioItem item = create(AudioService.class, "short_silence.wav", "asset").getPlaylist().getItem(0);
    Intent intent = new Intent(app, SetRingtoneService.class).putExtra(prefix + "AUDIO_ITEM", item)
        .putExtra(prefix + "AUDIO_FOLDER", "Radio34146").putExtra(prefix + "RINGTONE_TYPE", RingtoneManager.TYPE_NOTIFICATION);
    SetRingtoneService service = Robolectric.buildService(SetRingtoneService.class, intent).create().get();
    service.onHandleIntent(intent);
    Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
    Cursor row = app.getContentResolver().query(sound, new String[] {"relative_path", "is_notification"}, null, null, null);
    assertTrue(row.moveToFirst());
    // A TYPE_NOTIFICATION ringtone is filed under "Notifications" and flagged is_notification 1.
    assertEquals("Notifications 1", row.getString(0) + " " + row.getInt(1));
    assertEquals(8044, app.getContentResolver().openInputStream(sound).readAllBytes().length);
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals(prefix + "RINGTONE_SET", sent.get(sent.size() - 1).getAction());

    // A folder that holds no such asset ends in the ERROR broadcast instead of RINGTONE_SET.
    service.onHandleIntent(intent.putExtra(prefix + "AUDIO_FOLDER", "Missing"));
    assertEquals(prefix + "ERROR", sent.get(sent.size() - 1).getAction());
  }
}
