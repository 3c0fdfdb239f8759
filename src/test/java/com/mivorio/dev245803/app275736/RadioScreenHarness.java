/*
 * Shared base for tests that pair a ListActivity screen with the IntentService that saves its
 * playlist. setUp starts a local HTTP server on a free port and makes AsyncTasks run inline. It
 * also gives every media source a fixed duration and binds real AudioCacheService and AudioService
 * instances, so the screen's bindService calls reach them. A test typically saves a playlist,
 * calls start, then drives the screen with click, select or contextItem. Each of these ends in
 * serve, so every service intent a step started has run before the next assertion.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.ListActivity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Method;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What the radio screen tests share: a served stream, the bound services, the screen and its playlist manager. */
@RunWith(RobolectricTestRunner.class)
abstract class RadioScreenHarness<A extends ListActivity> {
  /**
   * Package prefix from which save builds the manager's action and extra names.
   */
  static final String P = "com.mivorio.dev245803.app275736.";
  final Application app = RuntimeEnvironment.getApplication();
  final Class<A> screen;
  final Class<? extends IntentService> manager;
  /** The stream's SHOUTcast statistics line. */
  String stats = "3,1,5,32,2,128,Artist - Song";
  AudioService audio;
  ActivityController<A> controller;
  A activity;
  HttpServer server;
  String base;

  /**
   * The screen class also names the saved playlist id and file. The manager class is the service
   * that save starts and serve runs.
   */
  RadioScreenHarness(Class<A> screen, Class<? extends IntentService> manager) {
    this.screen = screen;
    this.manager = manager;
  }

  @Before
  public void setUp() throws Exception {
    // Serves the stream's .pls playlist, and its statistics page for any other path.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // base is read at request time, so the .pls answer's File1 entry points back at live.mp3 on
      // this same server. Any other path gets the current stats line, which a test may change
      // between requests.
      String body = exchange.getRequestURI().getPath().endsWith(".pls") ? "[playlist]\nFile1=" + base + "live.mp3\n"
          : "<html><body>" + stats + "</body></html>";
      exchange.sendResponseHeaders(200, body.length());
      exchange.getResponseBody().write(body.getBytes("UTF-8"));
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // Runs each AsyncTask on the calling thread, so background reads finish inside the step that
    // starts them.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Every data source reports a 600000 ms duration with no preparation delay, so a player
    // prepared in Robolectric completes at once.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600000, 0));
    bind(AudioCacheService.class, Robolectric.setupService(AudioCacheService.class));
    // Built only to create and kept in audio, so tests can query playback state on the same
    // instance the screen binds to.
    audio = Robolectric.buildService(AudioService.class).create().get();
    bind(AudioService.class, audio);
  }

  @Test
  public void playStartsAFreshListAtItsFirstRowAndGoToCurrentTrackSelectsThePlayingRow() {
    // Gives two rows: the stream, titled Live, at position 0 and one asset at position 1.
    savePlaylist("", "", 1);
    start();
    click(R.id.play);
    // Advances the main looper 200 ms, so messages posted with a short delay after play also run.
    idle(200);
    assertTrue(audio.isPlaying());
    assertEquals("Live", audio.getCurrentItem().getTitle());
    ListView list = activity.getListView();
    // Moves the selection away from the playing row, so the next step must bring it back to 0.
    list.setSelection(1);
    select(R.id.goto_current_track);
    assertEquals(0, list.getSelectedItemPosition());
    assertNull(ShadowToast.getTextOfLatestToast());
    click(R.id.stop);
    select(R.id.goto_current_track);
    assertEquals(app.getString(R.string.no_current_track_available), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void assetInfoStillBeingReadWhenTheScreenIsRecreatedShowsBeforeThePlaylistIsBack() {
    start();
    // From here tasks are dropped rather than run, so the read started by the context menu is
    // still pending when the screen is recreated.
    ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the asset's details are still being read
    // Long-presses row 1, the asset, and picks the first context menu entry.
    contextItem(1, 0);
    controller.recreate();
    // recreate builds a new activity instance, so the field must be read again from the
    // controller.
    activity = controller.get();
    // Android shows the progress dialog again itself, before the list is loaded back.
    activity.showDialog(3);
    idle(0);
    assertEquals("Short silence", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  void bind(Class<?> type, Service service) {
    // Registers the service's binder under that component, so bindService on the app returns it;
    // onBind receives a null intent.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
  }

  void idle(long millis) {
    // Advances the paused main looper's clock and runs each message due by then; a value of 0 runs
    // only what is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Hands each intent started for a service to that service, as Android would, until none is left. */
  void serve() {
    idle(0);
    // Idles after each intent, because handling one may post messages or start further services.
    // The loop ends only when no started service is left.
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle(0)) {
      if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
        // AudioService intents go to the one bound instance, so state stays shared with the
        // screen.
        audio.onStartCommand(intent, 0, 1);
      } else {
        try {
          // onHandleIntent is protected, so reflection calls it directly and synchronously on a
          // fresh manager built with that intent, instead of on a worker thread. Any reflection
          // failure fails the test.
          Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
          work.setAccessible(true);
          work.invoke(Robolectric.buildService(manager, intent).create().get(), intent);
        } catch (ReflectiveOperationException e) {
          throw new AssertionError(e);
        }
      }
    }
  }

  /** The playlist the screen finds saved: a stream served here, then that many assets. */
  void savePlaylist(String streamDescription, String assetDescription, int assets) {
    // substring(5) needs a simple name of at least five characters, or it throws.
    String name = screen.getSimpleName();
    PlaylistBuilder builder = new PlaylistBuilder(app).setId(name + "/radio_playlist_275736_245803_" + name.substring(5))
        .addTracks(new String[] {base + "live.pls"}, new String[] {"Live"}, new String[] {streamDescription}, new String[] {"stream"});
    for (int i = 0; i < assets; i++) {
      builder.addTracks(new String[] {"short_silence.wav"}, new String[] {"Silence"}, new String[] {assetDescription}, new String[] {"asset"});
    }
    // Only queues the save. It runs at the next serve, which start performs before the screen
    // reads its list.
    save(builder.build());
  }

  void save(Playlist playlist) {
    String name = screen.getSimpleName();
    app.startService(new Intent(P + name + ".PlaylistManager.action.SAVE", null, app, manager)
        .putExtra(P + "PlaylistManager.extra.FILENAME", name + "_playlist.json")
        .putExtra(P + "PlaylistManager.extra.PLAYLIST", playlist));
  }

  void start() {
    // setup takes the screen through create, start, resume and visible. serve then runs the
    // services the screen started while loading.
    controller = Robolectric.buildActivity(screen).setup();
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

  View row(int position) {
    ListView list = activity.getListView();
    return list.getAdapter().getView(position, null, list);
  }

  /** Long-presses a row and picks the context menu's item at index. */
  void contextItem(int position, int index) {
    // getChildAt counts visible children, so position matches the list position only while the
    // list is scrolled to the top.
    activity.getListView().getChildAt(position).performLongClick();
    // The context menu is shown as an AlertDialog, taken here as the latest dialog.
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
  }
}
