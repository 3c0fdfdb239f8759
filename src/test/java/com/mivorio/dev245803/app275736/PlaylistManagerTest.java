/*
 * Tests the three radio-specific playlist managers, all IntentService subclasses, by sending them
 * action intents and checking the broadcasts they send back, which Robolectric's shadow
 * application records in order. onHandleIntent is called directly, so each request runs to the end
 * on the test thread before its assertions. Action and broadcast names are built per radio, but
 * extra keys share one prefix for every manager. The tests cover expanding resource arrays into a
 * playlist and saving it, loading that file back, saving with and without a filename, the statuses
 * of failed loads, and a cancel that also stops the requests after it.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
  /**
   * Package prefix shared by action, broadcast and extra names.
   */
  private static final String P = "com.mivorio.dev245803.app275736.";
  /**
   * Extra keys carry no radio name, so every manager reads and writes extras under this one
   * prefix.
   */
  private static final String X = P + "PlaylistManager.extra.";
  /**
   * RADIOS and MANAGERS are parallel lists: the loops pair entry i of one with entry i of the
   * other, so their order must match.
   */
  private static final String[] RADIOS = {"Radio34146", "Radio34147", "Radio34149"};
  private static final List<Class<? extends IntentService>> MANAGERS = List.of(
      Radio34146_PlaylistManager.class, Radio34147_PlaylistManager.class, Radio34149_PlaylistManager.class);
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Builds an explicit intent for the manager class, with an action such as
   * "...Radio34146.PlaylistManager.action.LOAD" for radio "Radio34146" and action "LOAD"; the
   * filename may be null, as in the cancel test.
   */
  private Intent request(String radio, String action, Class<?> manager, String filename) {
    return new Intent(P + radio + ".PlaylistManager.action." + action, null, app, manager)
        .putExtra(X + "FILENAME", filename);
  }

  /**
   * The template playlist's id is radio + "/list" and its mode is SHUFFLE; the expand request must
   * keep both.
   */
  private Intent expand(String radio, Class<?> manager, String filename) {
    Playlist template = new PlaylistBuilder(app).setId(radio + "/list")
        .setPlaylistMode(PlaylistMode.SHUFFLE).build();
    // The resource ids are always Radio34146's arrays, whatever radio is passed, so every manager
    // expands the same tracks.
    return request(radio, "EXPAND", manager, filename).putExtra(X + "PLAYLIST", template)
        .putExtra(X + "FILES_RES_ID", R.array.Radio34146_track_files)
        .putExtra(X + "TITLES_RES_ID", R.array.Radio34146_track_titles)
        .putExtra(X + "DESCRIPTIONS_RES_ID", R.array.Radio34146_track_descriptions)
        .putExtra(X + "TRACK_TYPES_RES_ID", R.array.Radio34146_track_types)
        .putExtra(X + "SAVE_AFTER_EXPANDING", true);
  }

  /** The last broadcast the manager sent, which must be the given one. */
  private Intent last(String radio, String broadcast) {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Throws IndexOutOfBoundsException if nothing has been broadcast yet.
    Intent intent = sent.get(sent.size() - 1);
    assertEquals(P + radio + ".PlaylistManager.broadcast." + broadcast, intent.getAction());
    return intent;
  }

  /**
   * The loop tests hold managers as IntentService, whose onHandleIntent cannot be reached from
   * this package, so the call goes through reflection on the IntentService declaration.
   */
  private static void handle(IntentService manager, Intent intent) {
    ReflectionHelpers.callInstanceMethod(IntentService.class, manager, "onHandleIntent",
        ClassParameter.from(Intent.class, intent));
  }

  private void write(String filename, String text) throws Exception {
    // Writes into the app's private files directory, the same place getFileStreamPath resolves a
    // bare filename to.
    try (FileOutputStream out = app.openFileOutput(filename, Context.MODE_PRIVATE)) {
      out.write(text.getBytes("UTF-8"));
    }
  }

  @Test
  public void expandBuildsTheTracksSavesThemAndLoadReadsThemBack() {
    // Checked first, so a failure here points at the resource arrays rather than at the manager.
    assertTrue(Playlist.isExpandable(app, R.array.Radio34146_track_types, R.array.Radio34146_track_files));
    Intent expand = expand("Radio34146", Radio34146_PlaylistManager.class, "Radio34146_playlist.json");
    Radio34146_PlaylistManager manager =
        Robolectric.buildService(Radio34146_PlaylistManager.class, expand).create().get();
    // Expanding with SAVE_AFTER_EXPANDING sends two broadcasts: the expanded playlist, then
    // PLAYLIST_SAVED.
    manager.onHandleIntent(expand);
    last("Radio34146", "PLAYLIST_SAVED");
    assertEquals(PlaylistStatus.SAVED, Radio34146_PlaylistManager.getStatus(app));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // The broadcast just before PLAYLIST_SAVED carries the expanded playlist.
    Playlist expanded = sent.get(sent.size() - 2).getParcelableExtra(X + "PLAYLIST");
    // Track 0 is the live stream, resolved to a .pls URL; track 1 is an asset clip.
    assertEquals("http://localhost:8734/Radio34146/live.pls", expanded.getItemUri(0));
    assertTrue(expanded.getItem(0).getTrackType().isLiveStream());
    assertTrue(expanded.getItem(1).isAsset());

    // Loads the file that the expand step has just written.
    manager.onHandleIntent(request("Radio34146", "LOAD", Radio34146_PlaylistManager.class,
        "Radio34146_playlist.json"));
    Playlist loaded = last("Radio34146", "PLAYLIST_LOADED").getParcelableExtra(X + "PLAYLIST");
    // A successful load leaves the status FRESH, where the save had left it SAVED.
    assertEquals(PlaylistStatus.FRESH, Radio34146_PlaylistManager.getStatus(app));
    assertEquals("Radio34146/list", loaded.getId());
    assertEquals(PlaylistMode.SHUFFLE, loaded.getPlaylistMode());
    assertEquals(2, loaded.size());
    // The asset item survives the save and load round trip and still matches the expanded one.
    assertTrue(loaded.getItem(1).isSameAs(expanded.getItem(1)));
    assertEquals("Short silence", loaded.getItem(1).getTitle());
    assertTrue(loaded.getItem(1).isAsset());
  }

  @Test
  public void saveWritesThePlaylistOrReportsAnErrorWithoutAFilename() {
    // A plain two-track playlist built from Radio34147's arrays, with no expand step.
    Playlist playlist = new PlaylistBuilder(app).setId("Radio34147/list").setTracks(app,
        R.array.Radio34147_track_files, R.array.Radio34147_track_titles,
        R.array.Radio34147_track_descriptions, R.array.Radio34147_track_types).build();
    Intent save = request("Radio34147", "SAVE", Radio34147_PlaylistManager.class, "saved.json")
        .putExtra(X + "PLAYLIST", playlist);
    Radio34147_PlaylistManager manager =
        Robolectric.buildService(Radio34147_PlaylistManager.class, save).create().get();
    manager.onHandleIntent(save);
    // The saved broadcast echoes back the filename it wrote to.
    assertEquals("saved.json", last("Radio34147", "PLAYLIST_SAVED").getStringExtra(X + "FILENAME"));
    assertTrue(app.getFileStreamPath("saved.json").length() > 0);
    assertEquals(PlaylistStatus.SAVED, Radio34147_PlaylistManager.readStatus(app));

    // putExtra replaces the filename on the same intent; an empty name must produce an ERROR
    // broadcast with status ERROR_SAVING.
    manager.onHandleIntent(save.putExtra(X + "FILENAME", ""));
    assertEquals("ERROR_SAVING", last("Radio34147", "ERROR").getStringExtra(X + "STATUS"));
  }

  @Test
  public void loadReportsMissingStaleAndUnreadableFilesAsNotLoaded() throws Exception {
    // A savedTimeMillis of 1 lies far in the past, so this file must load as STALE.
    write("stale.json", "{\"id\":\"Radio34149/list\",\"savedTimeMillis\":1}");
    write("garbled.json", "not a playlist");
    // A current timestamp but no tracks: it must be reported as not loaded, yet with status FRESH.
    write("headless.json", "{\"id\":\"Radio34149/list\",\"savedTimeMillis\":"
        + System.currentTimeMillis() + "}");
    // Each row pairs a filename with the status the PLAYLIST_NOT_LOADED broadcast must carry;
    // missing.json is never written.
    String[][] cases = {{"missing.json", "NOT_FOUND"}, {"stale.json", "STALE"},
        {"garbled.json", "ERROR_LOADING"}, {"headless.json", "FRESH"}};
    // Every manager reads the same files, even though their ids name Radio34149.
    for (int i = 0; i < RADIOS.length; i++) {
      IntentService manager = Robolectric.buildService(MANAGERS.get(i)).create().get();
      for (String[] c : cases) {
        handle(manager, request(RADIOS[i], "LOAD", MANAGERS.get(i), c[0]));
        assertEquals(RADIOS[i] + " " + c[0], c[1],
            last(RADIOS[i], "PLAYLIST_NOT_LOADED").getStringExtra(X + "STATUS"));
      }
    }
  }

  @Test
  public void cancelStopsTheRequestsThatFollow() {
    for (int i = 0; i < RADIOS.length; i++) {
      Intent cancel = request(RADIOS[i], "CANCEL", MANAGERS.get(i), null);
      IntentService manager = Robolectric.buildService(MANAGERS.get(i), cancel).create().get();
      // The cancel goes through onStartCommand rather than onHandleIntent, so it already applies
      // when the next request is handled.
      manager.onStartCommand(cancel, 0, 1);
      int before = shadowOf(app).getBroadcastIntents().size();
      handle(manager, expand(RADIOS[i], MANAGERS.get(i), "c.json"));
      // A cancelled expand sends exactly one broadcast, the error, with no playlist and no save.
      assertEquals(RADIOS[i], before + 1, shadowOf(app).getBroadcastIntents().size());
      assertEquals("CANCELLED_EXPANDING", last(RADIOS[i], "ERROR").getStringExtra(X + "STATUS"));
      // The cancel also holds for the request after that: a load is turned away too.
      handle(manager, request(RADIOS[i], "LOAD", MANAGERS.get(i), "c.json"));
      assertEquals("CANCELLED_LOADING", last(RADIOS[i], "ERROR").getStringExtra(X + "STATUS"));
    }
  }
}
