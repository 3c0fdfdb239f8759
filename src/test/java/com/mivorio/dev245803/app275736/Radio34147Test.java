/*
 * Runs the Radio34147 screen through the harness and sets stats to the line that the served stream
 * reports. The tests check that its list is built by its own manager from its arrays and saved to
 * Radio34147_playlist.json, that a row plays with the time following it and blinking while paused,
 * and what the track info dialog shows for a stream, an asset and an asset that does not exist.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class Radio34147Test extends RadioScreenHarness<Radio34147> {
  public Radio34147Test() {
    super(Radio34147.class, Radio34147_PlaylistManager.class);
    // The first and fifth values show up as "Current Listeners: 4 (3 unique)", and the last value
    // as the stream's song line.
    stats = "4,1,6,32,3,96,Band - Tune";
  }

  /** Picks Track info in a row's context menu and returns the info dialog it ends in. */
  View trackInfo(int position) {
    // Android prepares a managed dialog on every showDialog, Robolectric only when it creates it.
    activity.removeDialog(2);
    // Context item 0 opens track info; idling lets the progress step finish so the info dialog is
    // the latest one.
    contextItem(position, 0);
    idle(0);
    Dialog info = ShadowDialog.getLatestDialog();
    assertTrue(info.isShowing());
    return info.getWindow().getDecorView();
  }

  @Test
  public void listComesFromItsArraysThroughItsManagerAndARowPlaysWithTimeFollowing() {
    start();
    // Starting the screen makes the manager write the playlist file.
    assertTrue(app.getFileStreamPath("Radio34147_playlist.json").exists());
    assertEquals(2, activity.getListView().getCount());
    assertEquals("Radio 34147 live", text(row(0), R.id.title));
    assertEquals("A one-second clip shipped with the app", text(row(1), R.id.description));

    shadowOf(activity.getListView()).performItemClick(1);
    serve();
    idle(1000);
    assertTrue(audio.isPlaying());
    assertEquals("Short silence", text(R.id.track_title));
    assertEquals("0:01", text(R.id.time_current));

    click(R.id.pause);
    View time = activity.findViewById(R.id.time_current);
    idle(500);
    assertEquals(View.INVISIBLE, time.getVisibility());
    idle(500);
    assertEquals(View.VISIBLE, time.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
  }

  @Test
  public void trackInfoForTheStreamAnAssetAndAMissingAsset() {
    // Three tracks, of types stream, asset and asset; missing.wav is not among the app's assets.
    save(new PlaylistBuilder(app).setId("Radio34147/radio_playlist_275736_245803_34147")
        .addTracks(new String[] {base + "live.m3u", "short_silence.wav", "missing.wav"}, new String[] {"Live", "Silence", "Missing"},
            new String[] {"On air", "", "Gone"}, new String[] {"stream", "asset", "asset"})
        .build());
    start();

    View info = trackInfo(0);
    String l = System.getProperty("line.separator");
    assertEquals("Live" + l + l + "Band - Tune", text(info, R.id.title_text));
    assertTrue(text(info, R.id.shoutcast_text).contains("Current Listeners: 4 (3 unique)"));
    assertEquals("On air", text(info, R.id.description_text));

    info = trackInfo(1);
    assertEquals("Silence", text(info, R.id.title_text));
    // An asset has no shoutcast section, and its empty description hides the description view.
    assertEquals(View.GONE, info.findViewById(R.id.shoutcast_heading).getVisibility());
    assertEquals(View.GONE, info.findViewById(R.id.description_text).getVisibility());

    // A missing asset still opens the dialog with its title and description.
    info = trackInfo(2);
    assertEquals("Missing", text(info, R.id.title_text));
    assertEquals("Gone", text(info, R.id.description_text));
  }
}
