/*
 * An AudioService subclass that maps five soundboard action strings and a URL action onto the base
 * class's playback calls, and leaves its status and completion hooks empty. onStartCommand
 * dispatches on the intent action. PLAY goes through handleIntent, which first rewinds a sound
 * that is already playing, so pressing again restarts it. Focus is requested as a transient gain
 * that lets other audio duck. getPlayMode returns START_STICKY, while getPauseMode and
 * onStartCommand itself return START_NOT_STICKY.
 */
package com.mivorio.dev245803.app275736;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService
{
  @Override
  final void handleIntent(Intent intent)
  {
    // Rewinds only while Playing and only when the player supports SEEK_TO; e.g. PLAY pressed
    // mid-sound seeks to 0 ms before the base class handles the intent.
    if ((this.playbackState == PlaybackState.Playing) && (this.player != null) && (this.player.supports(PlayerCommand.SEEK_TO)))
      this.player.seekTo(0);
    super.handleIntent(intent);
  }

  @Override
  final int getPauseMode()
  {
    return START_NOT_STICKY;
  }

  @Override
  public final String getPauseAction()
  {
    return "com.mivorio.dev245803.app275736.soundboard.action.PAUSE";
  }

  @Override
  final int getPlayMode()
  {
    return START_STICKY;
  }

  @Override
  public final String getPlayAction()
  {
    return "com.mivorio.dev245803.app275736.soundboard.action.PLAY";
  }

  @Override
  public final String getRewindAction()
  {
    return "com.mivorio.dev245803.app275736.soundboard.action.REWIND";
  }

  @Override
  public final String getSkipAction()
  {
    return "com.mivorio.dev245803.app275736.soundboard.action.SKIP";
  }

  @Override
  public final String getStopAction()
  {
    return "com.mivorio.dev245803.app275736.soundboard.action.STOP";
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return new ServiceBinder(this);
  }

  @Override
  protected final void onPlaybackComplete()
  {
  }

  @Override
  protected final void onPlaybackPaused()
  {
  }

  @Override
  protected final void onPlaybackStopped()
  {
  }

  @Override
  public void onPrepared(MediaPlayer player)
  {
    // State moves to Playing before the status text and the timer start.
    setPlaybackState(PlaybackState.Playing);
    showPlaybackStatus(getCurrentTrackName() + " (playing)");
    startPlaybackTimer();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A null intent, as after a sticky restart, and any unmatched action do nothing.
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.mivorio.dev245803.app275736.soundboard.action.PLAY".equals(action))
        handleIntent(intent);
      else if ("com.mivorio.dev245803.app275736.soundboard.action.PAUSE".equals(action))
        pausePlayback(true);
      else if ("com.mivorio.dev245803.app275736.soundboard.action.SKIP".equals(action))
        skipTrack();
      else if ("com.mivorio.dev245803.app275736.soundboard.action.STOP".equals(action))
        stopPlayback();
      else if ("com.mivorio.dev245803.app275736.soundboard.action.REWIND".equals(action))
        rewindTrack();
      else if ("com.mivorio.dev245803.app275736.soundboard.action.URL".equals(action))
        handleUrlIntent(intent);
    }
    return START_NOT_STICKY;
  }

  @Override
  protected final void resetPlayback()
  {
  }

  @Override
  final void requestFocus()
  {
    // Asks only when not already Focused and a focusManager exists; the state changes only when
    // the request returns true.
    if ((this.focusState != AudioFocusState.Focused) && (this.focusManager != null) && (this.focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)))
      this.focusState = AudioFocusState.Focused;
  }

  @Override
  protected final void setStatusText(String text)
  {
  }

  @Override
  protected final void setStatusText(String text, long time)
  {
  }
}
