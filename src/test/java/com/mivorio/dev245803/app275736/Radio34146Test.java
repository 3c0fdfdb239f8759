/*
 * Drives the Radio34146 activity through RadioScreenHarness: the tests start the screen, click
 * views, rows and menu items, advance the main looper, and then check the list, transport
 * controls, playback state, stored modes, dialogs and share intent. Some tests use the playlist
 * the screen builds from its resource arrays; others first save a playlist of a stream and assets
 * with savePlaylist. serve() is called after each action whose result the tests only check once it
 * has run. The last test recreates the activity and checks that the list position and the info
 * dialog's scroll position come back.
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
import android.widget.ImageView;
import com.android.internal.view.menu.MenuBuilder;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Radio34146Test extends RadioScreenHarness<Radio34146> {
  public Radio34146Test() {
    // Gives the harness the activity class and the manager class that builds its playlist.
    super(Radio34146.class, Radio34146_PlaylistManager.class);
  }

  @Test
  public void listComesFromTheArraysAndARowPlaysWithTitleAndTimeFollowingTheService() {
    start();
    // Two rows: the live stream and the asset clip from the arrays.
    assertEquals(2, activity.getListView().getCount());
    assertEquals("Radio 34146 live", text(row(0), R.id.title));
    assertEquals("A one-second clip shipped with the app", text(row(1), R.id.description));
    shadowOf(activity.getListView()).performItemClick(1);
    serve();
    // One second of looper time after playback starts moves the clock to "0:01".
    idle(1000);
    assertTrue(audio.isPlaying());
    assertEquals("Short silence", text(R.id.track_title));
    assertEquals("0:01", text(R.id.time_current));
    // While a track is playing, the play button is hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
    // The playing row's mark shows the track_playing drawable.
    assertEquals(R.drawable.track_playing, shadowOf(((ImageView) row(1).findViewById(R.id.track_mark)).getDrawable()).getCreatedFromResId());

    click(R.id.pause);
    View time = activity.findViewById(R.id.time_current);
    // While paused, the time view blinks: hidden after 500 ms, shown again after 1000 ms.
    idle(500);
    assertEquals(View.INVISIBLE, time.getVisibility());
    idle(500);
    assertEquals(View.VISIBLE, time.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());

    click(R.id.stop);
    assertEquals("No track", text(R.id.track_title));
    // Stop clears the track title and resets the time to "0:00".
    assertEquals("0:00", text(R.id.time_current));
    click(R.id.play);
    // A simulated player error must replace the title with the error string once the looper has
    // run.
    shadowOf(audio.player).invokeErrorListener(1, 0);
    idle(0);
    assertEquals(app.getString(R.string.error_accessing_audio_file), text(R.id.track_title));
  }

  @Test
  public void transportButtonsAndModeBoxesToggleAndPersist() {
    // A stream titled "Live" with description "Live stream", then one asset titled "Silence".
    savePlaylist("Live stream", "", 1);
    start();
    // next with no current track starts the stream, the first item.
    click(R.id.next);
    idle(200);
    assertTrue(audio.isPlaying() && audio.isStreaming());
    assertEquals("Live", text(R.id.track_title));
    click(R.id.next);
    assertEquals("Silence", audio.getCurrentItem().getTitle());
    click(R.id.prev);
    idle(200);
    assertEquals("Live", audio.getCurrentItem().getTitle());
    click(R.id.pause);
    assertTrue(audio.isPaused());
    click(R.id.play);
    assertTrue(audio.isPlaying());
    click(R.id.stop);
    assertEquals(PlaybackState.Stopped, audio.getState());

    SharedPreferences prefs = app.getSharedPreferences(P + "AudioActivity", 0);
    // Pairs of stored value and toast text; each click on the shuffle box switches to the next
    // pair.
    String[] shuffle = {"SHUFFLE", "Shuffle is on.", "SEQUENTIAL", "Shuffle is off."};
    for (int i = 0; i < shuffle.length; i += 2) {
      click(R.id.indicator_shuffle_box);
      assertEquals(shuffle[i + 1], ShadowToast.getTextOfLatestToast());
      assertEquals(shuffle[i], prefs.getString("PLAYLIST_MODE", null));
      assertEquals(shuffle[i], activity.playlist.getPlaylistMode().name());
    }
    // Repeat cycles through three states, OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each
    // stored under REPEAT_MODE.
    String[] repeat = {"ONE_TRACK", "Repeating current song.", "ALL_TRACKS", "Repeating all songs.", "OFF", "Repeat is off."};
    for (int i = 0; i < repeat.length; i += 2) {
      click(R.id.indicator_repeat_box);
      assertEquals(repeat[i + 1], ShadowToast.getTextOfLatestToast());
      assertEquals(repeat[i], prefs.getString("REPEAT_MODE", null));
      assertEquals(repeat[i], activity.playlist.getRepeatMode().name());
    }
  }

  @Test
  public void rowMenuShowsTrackInfoAfterProgressAndShares() {
    savePlaylist("Live stream", "", 1);
    start();
    // Context item 0 is track info: a progress dialog comes first and is replaced by the info
    // dialog once the looper idles.
    contextItem(0, 0);
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    idle(0);
    Dialog info = ShadowDialog.getLatestDialog();
    String l = System.getProperty("line.separator");
    // The stream's title, a blank line, then its current song line.
    assertEquals("Live" + l + l + "Artist - Song", text(info.getWindow().getDecorView(), R.id.title_text));
    assertTrue(text(info.getWindow().getDecorView(), R.id.shoutcast_text).startsWith("Status: online"));
    assertEquals("Live stream", text(info.getWindow().getDecorView(), R.id.description_text));
    // For a stream the artist and album sections are hidden and the shoutcast section is shown.
    assertEquals(View.GONE, info.findViewById(R.id.artist_heading).getVisibility());
    assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    assertEquals(View.VISIBLE, info.findViewById(R.id.shoutcast_heading).getVisibility());

    contextItem(0, 1);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The share text is "Listening to " + title + " " + the stream's .pls URL.
    assertEquals("Listening to Live " + base + "live.pls", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void optionsMenuItems() {
    savePlaylist("Live stream", "", 1);
    start();
    MenuBuilder menu = new MenuBuilder(activity);
    // Fills a MenuBuilder through onCreatePanelMenu so the test can inspect the options menu
    // items.
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    assertNull(menu.findItem(R.id.share));
    shadowOf(activity).clickMenuItem(R.id.refresh);
    // During a refresh the refresh item shows an action view, which is removed once serve() lets
    // the reload finish.
    assertNotNull(menu.findItem(R.id.refresh).getActionView());
    serve();
    assertNull(menu.findItem(R.id.refresh).getActionView());
    // The refresh replaced the saved playlist with the one built from the arrays.
    assertEquals("Radio 34146 live", text(row(0), R.id.title));

    select(R.id.shuffle_mode_on);
    assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());
    select(R.id.shuffle_mode_off);
    assertEquals(PlaylistMode.SEQUENTIAL, activity.playlist.getPlaylistMode());
    select(R.id.repeat_mode_all);
    assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
    select(R.id.repeat_mode_single);
    assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
    select(R.id.repeat_mode_off);
    assertEquals(RepeatMode.OFF, activity.playlist.getRepeatMode());
    select(R.id.goto_current_track);
    // With nothing playing, going to the current track only shows a toast.
    assertEquals(app.getString(R.string.no_current_track_available), ShadowToast.getTextOfLatestToast());
    shadowOf(activity.getListView()).performItemClick(1);
    serve();
    select(R.id.stop);
    assertEquals(PlaybackState.Stopped, audio.getState());
    select(R.id.about);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.app_version));
  }

  @Test
  public void listPositionAndTrackInfoSurviveRecreation() {
    // A 100-line description makes the info dialog scroll, and 30 assets give the list room to
    // scroll to row 15.
    savePlaylist(new String(new char[100]).replace("\0", "line\n"), "", 30);
    start();
    contextItem(0, 0);
    idle(0);
    // Sets both scroll positions before recreation so the test can check they are restored.
    ShadowDialog.getLatestDialog().findViewById(R.id.scrollview).scrollTo(0, 300);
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
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(text(info.getWindow().getDecorView(), R.id.title_text).endsWith("Artist - Song"));
    // The dialog's scroll offset of 300 survives recreation.
    assertEquals(300, info.findViewById(R.id.scrollview).getScrollY());
  }
}
