package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Radio34147Test {
  static final String P = "com.mivorio.dev245803.app275736.";
  final Application app = RuntimeEnvironment.getApplication();
  AudioService audio;
  Radio34147 activity;
  HttpServer server;
  String base;

  @Before
  public void setUp() throws Exception {
    // Serves the stream's SHOUTcast statistics page.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = "<html><body>4,1,6,32,3,96,Band - Tune</body></html>".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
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

  /** Hands each intent started for a service to that service, as Android would, until none is left. */
  void serve() {
    idle(0);
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle(0)) {
      if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
        audio.onStartCommand(intent, 0, 1);
      } else {
        Robolectric.buildService(Radio34147_PlaylistManager.class, intent).create().get().onHandleIntent(intent);
      }
    }
  }

  void start() {
    activity = Robolectric.buildActivity(Radio34147.class).setup().get();
    serve();
  }

  String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  String row(int position, int id) {
    ListView list = activity.getListView();
    return text(list.getAdapter().getView(position, null, list), id);
  }

  /** Picks Track info in a row's context menu and returns the info dialog it ends in. */
  View trackInfo(int position) {
    // Android prepares a managed dialog on every showDialog, Robolectric only when it creates it.
    activity.removeDialog(2);
    activity.getListView().getChildAt(position).performLongClick();
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
    idle(0);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(info.isShowing());
    return info.getWindow().getDecorView();
  }

  @Test
  public void listComesFromItsArraysThroughItsManagerAndARowPlaysWithTimeFollowing() {
    start();
    assertTrue(app.getFileStreamPath("Radio34147_playlist.json").exists());
    assertEquals(2, activity.getListView().getCount());
    assertEquals("Radio 34147 live", row(0, R.id.title));
    assertEquals("A one-second clip shipped with the app", row(1, R.id.description));

    shadowOf(activity.getListView()).performItemClick(1);
    serve();
    idle(1000);
    assertTrue(audio.isPlaying());
    assertEquals("Short silence", text(activity.getWindow().getDecorView(), R.id.track_title));
    assertEquals("0:01", text(activity.getWindow().getDecorView(), R.id.time_current));

    activity.findViewById(R.id.pause).performClick();
    serve();
    View time = activity.findViewById(R.id.time_current);
    idle(500);
    assertEquals(View.INVISIBLE, time.getVisibility());
    idle(500);
    assertEquals(View.VISIBLE, time.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
  }

  @Test
  public void trackInfoForTheStreamAnAssetAndAMissingAsset() {
    Playlist saved = new PlaylistBuilder(app).setId("Radio34147/radio_playlist_275736_245803_34147")
        .addTracks(new String[] {base + "live.m3u", "short_silence.wav", "missing.wav"}, new String[] {"Live", "Silence", "Missing"},
            new String[] {"On air", "", "Gone"}, new String[] {"stream", "asset", "asset"})
        .build();
    app.startService(new Intent(P + "Radio34147.PlaylistManager.action.SAVE", null, app, Radio34147_PlaylistManager.class)
        .putExtra(P + "PlaylistManager.extra.FILENAME", "Radio34147_playlist.json")
        .putExtra(P + "PlaylistManager.extra.PLAYLIST", saved));
    start();

    View info = trackInfo(0);
    String l = System.getProperty("line.separator");
    assertEquals("Live" + l + l + "Band - Tune", text(info, R.id.title_text));
    assertTrue(text(info, R.id.shoutcast_text).contains("Current Listeners: 4 (3 unique)"));
    assertEquals("On air", text(info, R.id.description_text));

    info = trackInfo(1);
    assertEquals("Silence", text(info, R.id.title_text));
    assertEquals(View.GONE, info.findViewById(R.id.shoutcast_heading).getVisibility());
    assertEquals(View.GONE, info.findViewById(R.id.description_text).getVisibility());

    info = trackInfo(2);
    assertEquals("Missing", text(info, R.id.title_text));
    assertEquals("Gone", text(info, R.id.description_text));
  }
}
