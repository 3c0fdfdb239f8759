/*
 * Runs the Radio34149 screen through the harness and checks the same paths as for Radio34146: list
 * and row playback, the time display, transport buttons, mode boxes that store their values, the
 * row context menu, the options menu, and recreation. The last test adds asset metadata through
 * Robolectric's MediaMetadataRetriever shadow, so the info dialog for an asset shows an artist
 * that must still be there after recreation.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import com.android.internal.view.menu.MenuBuilder;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Radio34149 runs the Radio34146 jobs through its own code and helpers; only its own paths are checked. */
public class Radio34149Test extends RadioScreenHarness<Radio34149> {
  public Radio34149Test() {
    super(Radio34149.class, Radio34149_PlaylistManager.class);
  }

  /** Saves the playlist the screen then loads (a stream served here, then assets) and starts the screen. */
  void start(String assetDescription, int assets) {
    savePlaylist("Live stream", assetDescription, assets);
    start();
  }

  /** Picks the context menu's item at index on a row and returns the dialog then shown. */
  View contextDialog(int position, int index) {
    contextItem(position, index);
    // Only track info, at index 0, goes through a progress dialog first; the other context items
    // skip that check.
    assertTrue(index > 0 || ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    idle(0);
    // Returns the latest dialog after idling, which for a share is whatever dialog was shown
    // before.
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  @Test
  public void listFromItsArraysARowPlaysAndTheViewsFollowTheService() {
    start();
    ListView list = activity.getListView();
    assertEquals(2, list.getCount());
    // Builds a fresh row view straight from the adapter instead of reading a row that is already
    // on screen.
    assertEquals("Radio 34149 live", text(list.getAdapter().getView(0, null, list), R.id.title));
    shadowOf(list).performItemClick(1);
    serve();
    idle(1000);
    assertTrue(audio.isPlaying());
    assertEquals("Short silence", text(R.id.track_title));
    assertEquals("0:01", text(R.id.time_current));
    // While a track is playing, the play button is hidden.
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
    // A simulated player error must replace the title with the error string once the looper has
    // run.
    shadowOf(audio.player).invokeErrorListener(1, 0);
    idle(0);
    assertEquals(app.getString(R.string.error_accessing_audio_file), text(R.id.track_title));
  }

  @Test
  public void transportButtonsAndModeBoxes() {
    start("Clip", 1);
    click(R.id.next);
    idle(200);
    // next with no current track starts the stream.
    assertTrue(audio.isStreaming());
    click(R.id.next);
    assertEquals("Silence", audio.getCurrentItem().getTitle());
    click(R.id.prev);
    // prev reaches the stream again without any idle time.
    assertEquals("Live", audio.getCurrentItem().getTitle());
    click(R.id.stop);
    assertEquals(PlaybackState.Stopped, audio.getState());

    SharedPreferences prefs = app.getSharedPreferences(P + "AudioActivity", 0);
    // Triples of preference key, stored value and toast text: two for the shuffle box, then three
    // for the repeat box.
    String[] modes = {"PLAYLIST_MODE", "SHUFFLE", "Shuffle is on.", "PLAYLIST_MODE", "SEQUENTIAL", "Shuffle is off.",
        "REPEAT_MODE", "ONE_TRACK", "Repeating current song.", "REPEAT_MODE", "ALL_TRACKS", "Repeating all songs.",
        "REPEAT_MODE", "OFF", "Repeat is off."};
    for (int i = 0; i < modes.length; i += 3) {
      // i < 6 covers the first two triples, the shuffle clicks.
      click(i < 6 ? R.id.indicator_shuffle_box : R.id.indicator_repeat_box);
      assertEquals(modes[i + 2], ShadowToast.getTextOfLatestToast());
      assertEquals(modes[i + 1], prefs.getString(modes[i], null));
    }
    // Two shuffle clicks bring the mode back to SEQUENTIAL.
    assertEquals(PlaylistMode.SEQUENTIAL, activity.playlist.getPlaylistMode());
  }

  @Test
  public void rowMenuShowsStreamInfoAndShares() {
    start("Clip", 1);
    View info = contextDialog(0, 0);
    String l = System.getProperty("line.separator");
    assertEquals("Live" + l + l + "Artist - Song", text(info, R.id.title_text));
    assertTrue(text(info, R.id.shoutcast_text).startsWith("Status: online"));
    assertEquals(View.GONE, info.findViewById(R.id.artist_heading).getVisibility());

    // Context item 1 shares; the returned view is not used.
    contextDialog(0, 1);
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
    // During a refresh the refresh item shows an action view, which is removed once serve() lets
    // the reload finish.
    assertNotNull(menu.findItem(R.id.refresh).getActionView());
    serve();
    assertNull(menu.findItem(R.id.refresh).getActionView());
    // The refresh replaced the saved playlist with the one built from the arrays.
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
    // Maps every file-descriptor data source to the key "asset", so metadata registered under that
    // key applies to the asset clip.
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
    // Key 2 is MediaMetadataRetriever's artist key.
    ShadowMediaMetadataRetriever.addMetadata("asset", 2, "Asset Artist");
    // A 100-line description makes the dialog scroll, and 30 assets let the list scroll to row 15.
    start(new String(new char[100]).replace("\0", "line\n"), 30);
    // Row 1 is the first asset.
    View info = contextDialog(1, 0);
    assertEquals("Silence", text(info, R.id.title_text));
    // An asset shows no shoutcast text.
    assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    info.findViewById(R.id.scrollview).scrollTo(0, 300);
    activity.getListView().setSelection(15);
    idle(0);
    controller.recreate();
    // recreate builds a new activity instance, so the field must be reassigned.
    activity = controller.get();
    serve();
    assertEquals(15, activity.getListView().getFirstVisiblePosition());
    // Android shows a managed dialog again on its own; Robolectric's showDialog keeps none, so ask.
    activity.showDialog(2);
    idle(0);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The artist read from the asset's metadata is still shown after recreation.
    assertEquals("Asset Artist", text(dialog.getWindow().getDecorView(), R.id.artist_text));
    assertEquals(300, dialog.findViewById(R.id.scrollview).getScrollY());
  }
}
