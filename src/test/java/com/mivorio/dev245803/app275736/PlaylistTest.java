/*
 * Checks how Playlist picks the next and previous track under each playlist mode and repeat mode,
 * and that an AudioItem and a Playlist survive being written to and read from a single Parcel.
 * Every case is built from Radio34149's arrays, which hold two tracks: a live stream at index 0
 * and an asset clip at index 1.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
  private Playlist build(PlaylistMode playlistMode, RepeatMode repeatMode) {
    return new PlaylistBuilder(RuntimeEnvironment.getApplication()).setId("Radio34149/list")
        .setTracks(RuntimeEnvironment.getApplication(), R.array.Radio34149_track_files,
            R.array.Radio34149_track_titles, R.array.Radio34149_track_descriptions,
            R.array.Radio34149_track_types)
        .setPlaylistMode(playlistMode).setRepeatMode(repeatMode).build();
  }

  @Test
  public void nextAndPreviousFollowThePlayAndRepeatModes() {
    Playlist off = build(PlaylistMode.SEQUENTIAL, RepeatMode.OFF);
    // With no current track yet, a manual next starts at index 0.
    assertEquals(0, off.next(AdvanceReason.MANUAL));
    assertEquals(1, off.next(AdvanceReason.TRACK_COMPLETED));
    // With repeat OFF, completing the last track returns -1, but the current index stays at 1.
    assertEquals(-1, off.next(AdvanceReason.TRACK_COMPLETED)); // the end: playback stops
    assertEquals(1, off.getCurrentTrackIndex());
    assertEquals(0, off.next(AdvanceReason.MANUAL)); // a skip wraps round
    // previous from index 0 wraps round to the last track, 1.
    assertEquals(1, off.previous());
    assertEquals(0, off.previous());

    Playlist one = build(PlaylistMode.SEQUENTIAL, RepeatMode.ONE_TRACK);
    one.setCurrentTrack(0);
    // ONE_TRACK replays the same track when it completes, but a manual skip still moves on.
    assertEquals(0, one.next(AdvanceReason.TRACK_COMPLETED));
    assertEquals(1, one.next(AdvanceReason.MANUAL));

    Playlist all = build(PlaylistMode.SEQUENTIAL, RepeatMode.ALL_TRACKS);
    all.setCurrentTrack(1);
    // ALL_TRACKS wraps from the last track back to 0 when it completes.
    assertEquals(0, all.next(AdvanceReason.TRACK_COMPLETED));

    Playlist shuffled = build(PlaylistMode.SHUFFLE, RepeatMode.OFF);
    shuffled.setCurrentTrack(1);
    assertEquals(0, shuffled.next(AdvanceReason.TRACK_COMPLETED)); // the only other track
  }

  @Test
  public void anAudioItemAndAPlaylistSurviveAParcel() {
    Playlist playlist = build(PlaylistMode.SHUFFLE, RepeatMode.ALL_TRACKS);
    playlist.setCurrentTrack(1);
    playlist.setPlaybackState(PlaybackState.Paused);
    Parcel parcel = Parcel.obtain();
    // The item goes in first and the playlist second, and they are read back in that order,
    // because a Parcel is read sequentially.
    parcel.writeParcelable(playlist.getItem(0), 0);
    playlist.writeToParcel(parcel, 0);
    // Rewinds to the start before reading.
    parcel.setDataPosition(0);
    AudioItem item = parcel.readParcelable(AudioItem.class.getClassLoader());
    Playlist copy = Playlist.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals("Radio 34149 live", item.getTitle());
    assertEquals("Live stream", item.getDescription());
    assertTrue(item.getTrackType().isLiveStream());
    assertTrue(item.hasShareableUri());
    assertTrue(AudioItem.isSame(item, playlist.getItem(0)));
    assertTrue(copy.isSamePlaylist(playlist));
    // The folder is the part of the id "Radio34149/list" before the slash.
    assertEquals("Radio34149", copy.getFolder());
    assertEquals(PlaylistMode.SHUFFLE, copy.getPlaylistMode());
    assertEquals(RepeatMode.ALL_TRACKS, copy.getRepeatMode());
    assertEquals(PlaybackState.Paused, copy.getPlaybackState());
    // The current track index, the modes and the playback state all survive the copy.
    assertEquals(1, copy.getCurrentTrackIndex());
    assertEquals("short_silence.wav", copy.getCurrentItem().getUri());
    assertTrue(copy.getCurrentItem().isAsset());
    // indexOf finds the separately unparcelled item, so items match by content rather than by
    // reference.
    assertEquals(0, copy.indexOf(item));
  }
}
