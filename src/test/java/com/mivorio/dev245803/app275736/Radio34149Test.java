package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Radio34149 runs the Radio34146 jobs through its own code and helpers; only its own paths are checked. */
@RunWith(RobolectricTestRunner.class)
public class Radio34149Test {
  static final String P = "com.mivorio.dev245803.app275736.";
  final Application app = RuntimeEnvironment.getApplication();
  AudioService audio;
  ActivityController<Radio34149> controller;
  Radio34149 activity;
  HttpServer server;
  String base;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String body = exchange.getRequestURI().getPath().endsWith(".pls") ? "[playlist]\nFile1=" + base + "live.mp3\n"
          : "<html><body>3,1,5,32,2,128,Artist - Song</body></html>";
      exchange.sendResponseHeaders(200, body.length());
      exchange.getResponseBody().write(body.getBytes("UTF-8"));
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600000, 0));
    bind(AudioCacheService.class, Robolectric.setupService(AudioCacheService.class));
    audio = Robolectric.buildService(AudioService.class).create().get();
    bind(AudioService.class, audio);
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  void bind(Class<?> type, Service service) {
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
  }

  void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  void serve() {
    idle(0);
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle(0)) {
      if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
        audio.onStartCommand(intent, 0, 1);
      } else {
        Robolectric.buildService(Radio34149_PlaylistManager.class, intent).create().get().onHandleIntent(intent);
      }
    }
  }

  /** Saves the playlist the screen then loads (a stream served here, then assets) and starts the screen. */
  void start(String assetDescription, int assets) {
    PlaylistBuilder builder = new PlaylistBuilder(app).setId("Radio34149/radio_playlist_275736_245803_34149")
        .addTracks(new String[] {base + "live.pls"}, new String[] {"Live"}, new String[] {"Live stream"}, new String[] {"stream"});
    for (int i = 0; i < assets; i++) {
      builder.addTracks(new String[] {"short_silence.wav"}, new String[] {"Silence"}, new String[] {assetDescription}, new String[] {"asset"});
    }
    app.startService(new Intent(P + "Radio34149.PlaylistManager.action.SAVE", null, app, Radio34149_PlaylistManager.class)
        .putExtra(P + "PlaylistManager.extra.FILENAME", "Radio34149_playlist.json")
        .putExtra(P + "PlaylistManager.extra.PLAYLIST", builder.build()));
    open();
  }

  void open() {
    controller = Robolectric.buildActivity(Radio34149.class).setup();
    activity = controller.get();
    serve();
  }

  void click(int id) {
    activity.findViewById(id).performClick();
    serve();
  }

  void select(int id) {
    shadowOf(activity).clickMenuItem(id);
    serve();
  }

  String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  String text(int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  /** Long-presses a row, picks the context menu's item at index and returns the dialog then shown. */
  View contextItem(int position, int index) {
    activity.getListView().getChildAt(position).performLongClick();
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
    assertTrue(index > 0 || ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    idle(0);
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  @Test
  public void listFromItsArraysARowPlaysAndTheViewsFollowTheService() {
    open();
    ListView list = activity.getListView();
    assertEquals(2, list.getCount());
    assertEquals("Radio 34149 live", text(list.getAdapter().getView(0, null, list), R.id.title));
    shadowOf(list).performItemClick(1);
    serve();
    idle(1000);
    assertTrue(audio.isPlaying());
    assertEquals("Short silence", text(R.id.track_title));
    assertEquals("0:01", text(R.id.time_current));
    assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());

    click(R.id.pause);
    View time = activity.findViewById(R.id.time_current);
    idle(500);
    assertEquals(View.INVISIBLE, time.getVisibility());
    idle(500);
    assertEquals(View.VISIBLE, time.getVisibility());
    click(R.id.stop);
    assertEquals("No track", text(R.id.track_title));
    assertEquals("0:00", text(R.id.time_current));
    click(R.id.play);
    shadowOf(audio.player).invokeErrorListener(1, 0);
    idle(0);
    assertEquals(app.getString(R.string.error_accessing_audio_file), text(R.id.track_title));
  }

  @Test
  public void transportButtonsAndModeBoxes() {
    start("Clip", 1);
    click(R.id.next);
    idle(200);
    assertTrue(audio.isStreaming());
    click(R.id.next);
    assertEquals("Silence", audio.getCurrentItem().getTitle());
    click(R.id.prev);
    assertEquals("Live", audio.getCurrentItem().getTitle());
    click(R.id.stop);
    assertEquals(PlaybackState.Stopped, audio.getState());

    SharedPreferences prefs = app.getSharedPreferences(P + "AudioActivity", 0);
    String[] modes = {"PLAYLIST_MODE", "SHUFFLE", "Shuffle is on.", "PLAYLIST_MODE", "SEQUENTIAL", "Shuffle is off.",
        "REPEAT_MODE", "ONE_TRACK", "Repeating current song.", "REPEAT_MODE", "ALL_TRACKS", "Repeating all songs.",
        "REPEAT_MODE", "OFF", "Repeat is off."};
    for (int i = 0; i < modes.length; i += 3) {
      click(i < 6 ? R.id.indicator_shuffle_box : R.id.indicator_repeat_box);
      assertEquals(modes[i + 2], ShadowToast.getTextOfLatestToast());
      assertEquals(modes[i + 1], prefs.getString(modes[i], null));
    }
    assertEquals(PlaylistMode.SEQUENTIAL, activity.playlist.getPlaylistMode());
  }

  @Test
  public void rowMenuShowsStreamInfoAndShares() {
    start("Clip", 1);
    View info = contextItem(0, 0);
    String l = System.getProperty("line.separator");
    assertEquals("Live" + l + l + "Artist - Song", text(info, R.id.title_text));
    assertTrue(text(info, R.id.shoutcast_text).startsWith("Status: online"));
    assertEquals(View.GONE, info.findViewById(R.id.artist_heading).getVisibility());

    contextItem(0, 1);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Listening to Live " + base + "live.pls", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void optionsMenuItems() {
    start("Clip", 1);
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    assertNull(menu.findItem(R.id.share));
    shadowOf(activity).clickMenuItem(R.id.refresh);
    assertNotNull(menu.findItem(R.id.refresh).getActionView());
    serve();
    assertNull(menu.findItem(R.id.refresh).getActionView());
    assertEquals("Radio 34149 live", activity.playlist.getItem(0).getTitle());

    select(R.id.shuffle_mode_on);
    assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());
    select(R.id.shuffle_mode_off);
    assertEquals(PlaylistMode.SEQUENTIAL, activity.playlist.getPlaylistMode());
    select(R.id.repeat_mode_all);
    assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
    select(R.id.goto_current_track);
    assertEquals(app.getString(R.string.no_current_track_available), ShadowToast.getTextOfLatestToast());
    shadowOf(activity.getListView()).performItemClick(1);
    serve();
    select(R.id.stop);
    assertEquals(PlaybackState.Stopped, audio.getState());
    select(R.id.about);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.app_version));
  }

  @Test
  public void assetInfoListPositionAndDialogSurviveRecreation() {
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
    ShadowMediaMetadataRetriever.addMetadata("asset", 2, "Asset Artist");
    start(new String(new char[100]).replace("\0", "line\n"), 30);
    View info = contextItem(1, 0);
    assertEquals("Silence", text(info, R.id.title_text));
    assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    info.findViewById(R.id.scrollview).scrollTo(0, 300);
    activity.getListView().setSelection(15);
    idle(0);
    controller.recreate();
    activity = controller.get();
    serve();
    assertEquals(15, activity.getListView().getFirstVisiblePosition());
    // Android shows a managed dialog again on its own; Robolectric's showDialog keeps none, so ask.
    activity.showDialog(2);
    idle(0);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Asset Artist", text(dialog.getWindow().getDecorView(), R.id.artist_text));
    assertEquals(300, dialog.findViewById(R.id.scrollview).getScrollY());
  }
}
