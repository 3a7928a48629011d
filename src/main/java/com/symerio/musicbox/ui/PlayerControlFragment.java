/*
 * Drives the player's control panel: the repeat, shuffle, play/pause and previous/next buttons
 * call the player service held in SessionManager.service, and each change is read back into the
 * button icons. A broadcast receiver for play-state and metadata actions is registered from
 * onStart until onStop. A Handler receives MSG_PROGRESS messages, each queued with the delay that
 * updateProgress returns. Holding previous or next scans through the track: the scan methods keep
 * a base position, send seeks in coarse steps and set positionMs as a preview that updateProgress
 * shows in place of the live position. The bar and time label show real values only after
 * updateTrackInfo has cached durationMs.
 */
package com.symerio.musicbox.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.symerio.musicbox.ui.service.PlayerService;
import com.symerio.musicbox.ui.service.SessionManager;

public class PlayerControlFragment extends Fragment
{
  protected static final String TAG = PlayerControlFragment.class.getSimpleName();
  /**
   * Message codes for progressHandler; only MSG_PROGRESS is queued and cleared in this class.
   */
  static final int MSG_PROGRESS = 1;
  static final int MSG_TRACK_CHANGED = 2;
  private ImageButton repeatModeButton;
  private ImageButton playPauseButton;
  private ImageButton shuffleButton;
  private RepeatingImageButton prevButton;
  private RepeatingImageButton nextButton;
  private TextView timeLabel;
  TextView durationLabel;
  private SeekBar progressBar;
  TextView titleView;
  /**
   * Preview position during a button scan; -1 means the live playback position is shown.
   */
  long positionMs = -1L;
  /**
   * Position captured when a scan starts; steps are measured from it, and it shifts by one track
   * length when a scan wraps.
   */
  long playerPositionMs = 0L;
  /**
   * Track length in ms, set by updateTrackInfo; while it is 0, updateProgress shows placeholders.
   */
  long durationMs;
  boolean isSeeking;
  /**
   * Scan step last actually sent to seekTo, so that small increases can be skipped.
   */
  long lastSeekOffset;
  Toast toast;
  SlidingUpPanelLayout slidingPanel;
  /**
   * Set in onDestroy so that scheduleProgressUpdate stops queuing ticks.
   */
  private boolean destroyed = false;
  View rootView = null;
  private final BroadcastReceiver playStateReceiver = new MusicStateReceiver(this);
  private final RepeatingImageButton.RepeatListener prevRepeatListener = new RewindRepeatListener(this);
  private final RepeatingImageButton.RepeatListener nextRepeatListener = new ForwardRepeatListener(this);
  final Handler progressHandler = new PlaybackHandler(this);
  private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_player_control, container, false);
    this.rootView.findViewById(R.id.back2_button).setOnClickListener(new ShowQueueClickListener(this));
    this.titleView = ((TextView)this.rootView.findViewById(R.id.player_title));
    this.durationLabel = ((TextView)this.rootView.findViewById(R.id.duration_label));
    this.timeLabel = ((TextView)this.rootView.findViewById(R.id.time_label));
    this.repeatModeButton = ((ImageButton)this.rootView.findViewById(R.id.repeat_button));
    this.prevButton = ((RepeatingImageButton)this.rootView.findViewById(R.id.prev_button));
    this.playPauseButton = ((ImageButton)this.rootView.findViewById(R.id.play_pause_button));
    this.nextButton = ((RepeatingImageButton)this.rootView.findViewById(R.id.next_button));
    this.shuffleButton = ((ImageButton)this.rootView.findViewById(R.id.shuffle_button));
    this.repeatModeButton.setOnClickListener(new RepeatClickListener(this));
    this.prevButton.setRepeatListener(this.prevRepeatListener, 260L);
    this.prevButton.setOnClickListener(new PreviousTrackClickListener(this));
    this.playPauseButton.setOnClickListener(new PlaylistClickListener(this));
    this.nextButton.setRepeatListener(this.nextRepeatListener, 260L);
    this.nextButton.setOnClickListener(new NextTrackClickListener(this));
    this.shuffleButton.setOnClickListener(new ShuffleClickListener(this));
    this.progressBar = ((SeekBar)this.rootView.findViewById(android.R.id.progress));
    if ((this.progressBar instanceof SeekBar))
      this.progressBar.setOnSeekBarChangeListener(this.seekBarListener);
    // The bar works in thousandths of the track, the same scale updateProgress uses.
    this.progressBar.setMax(1000);
    return this.rootView;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.symerio.musicbox.ui.playstatechanged");
    filter.addAction("com.symerio.musicbox.ui.metachanged");
    getActivity().registerReceiver(this.playStateReceiver, new IntentFilter(filter));
    // One immediate update draws the current position and also gives the delay for the first
    // queued tick.
    scheduleProgressUpdate(updateProgress());
  }

  @Override
  public void onStop()
  {
    // Registered again in onStart.
    getActivity().unregisterReceiver(this.playStateReceiver);
    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The flag is set before the messages are cleared, so a tick that arrives later cannot queue
    // another.
    this.destroyed = true;
    this.progressHandler.removeMessages(MSG_PROGRESS);
  }

  /**
   * Branches on getRepeatMode. REPEAT_NONE moves to REPEAT_ALL, REPEAT_ALL to REPEAT_CURRENT (and turns shuffle
   * off when it is on), and any other mode to REPEAT_NONE. Each branch shows its own toast.
   */
  void cycleRepeatMode()
  {
    if (SessionManager.service != null)
    {
      try
      {
        int repeatMode = SessionManager.service.getRepeatMode();
        if (repeatMode == PlayerService.REPEAT_NONE)
        {
          SessionManager.service.setRepeatMode(PlayerService.REPEAT_ALL);
          SessionManager.showModeToast(R.string.repeat_all, this.toast, getActivity());
        }
        else if (repeatMode == PlayerService.REPEAT_ALL)
        {
          SessionManager.service.setRepeatMode(PlayerService.REPEAT_CURRENT);
          // REPEAT_CURRENT and shuffle are kept apart: entering REPEAT_CURRENT turns shuffle off,
          // and toggleShuffle does the reverse.
          if (SessionManager.service.getShuffleMode() != PlayerService.SHUFFLE_NONE)
          {
            SessionManager.service.setShuffleMode(PlayerService.SHUFFLE_NONE);
            updateShuffleIcon();
          }
          SessionManager.showModeToast(R.string.repeat_current, this.toast, getActivity());
        }
        else
        {
          SessionManager.service.setRepeatMode(PlayerService.REPEAT_NONE);
          SessionManager.showModeToast(R.string.repeat_off, this.toast, getActivity());
        }
        // The icon is read back from the service, not taken from the value just set.
        updateRepeatIcon();
      }
      catch (RemoteException e)
      {
        // A remote failure stops the sequence partway, and the icon may not be refreshed.
        e.printStackTrace();
      }
    }
  }

  /**
   * While playing this calls pause, otherwise play. The labels are refreshed even when there is no
   * service.
   */
  void togglePlayPause()
  {
    try
    {
      if (SessionManager.service != null)
      {
        if (SessionManager.service.isPlaying())
          SessionManager.service.pause();
        else
          SessionManager.service.play();
      }
      // Called only to redraw; its returned delay is dropped.
      updateProgress();
      updatePlayIcon();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Branches on getShuffleMode. SHUFFLE_NONE calls setShuffleMode(1), and moves REPEAT_CURRENT to REPEAT_ALL.
   * Modes 1 and 2 turn shuffle off, and any other mode only refreshes the icon.
   */
  void toggleShuffle()
  {
    if (SessionManager.service != null)
    {
      try
      {
        int shuffleMode = SessionManager.service.getShuffleMode();
        if (shuffleMode == PlayerService.SHUFFLE_NONE)
        {
          SessionManager.service.setShuffleMode(1);
          // Turning shuffle on moves REPEAT_CURRENT to REPEAT_ALL, mirroring cycleRepeatMode.
          if (SessionManager.service.getRepeatMode() == PlayerService.REPEAT_CURRENT)
          {
            SessionManager.service.setRepeatMode(PlayerService.REPEAT_ALL);
            updateRepeatIcon();
          }
          SessionManager.showModeToast(R.string.shuffle_on, this.toast, getActivity());
        }
        else if ((shuffleMode == 1) || (shuffleMode == 2))
        {
          SessionManager.service.setShuffleMode(PlayerService.SHUFFLE_NONE);
          SessionManager.showModeToast(R.string.shuffle_off, this.toast, getActivity());
        }
        updateShuffleIcon();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Handler for a held button. repeatCount 0 marks the start, and heldMs is the time held in ms. A
   * negative repeatCount marks the final call, which forces a seek and clears the preview.
   */
  void scanBackward(int repeatCount, long heldMs)
  {
    if (SessionManager.service != null)
    {
      try
      {
        if (repeatCount == 0)
        {
          // The first call only records the base and resets lastSeekOffset; no seek is sent until
          // the next repeat.
          this.playerPositionMs = SessionManager.service.getPosition();
          this.lastSeekOffset = 0L;
        }
        else
        {
          // At exactly 5000 ms both formulas give 50000, so the step has no jump; e.g. 6000 ms
          // held gives 50000 + 40 × 1000 = 90000.
          long step;
          // The step grows faster once the button has been held for five seconds.
          if (heldMs < 5000L)
            step = 10L * heldMs;
          else
            step = 50000L + 40L * (heldMs - 5000L);
          long target = this.playerPositionMs - step;
          // Going below zero calls previous() and adds the duration to both the base and the target,
          // so later steps stay consistent. getDuration is read after previous(). E.g. base 3000, step
          // 20000 and duration 180000 give a target of 163000.
          if (target < 0L)
          {
            SessionManager.service.previous();
            long duration = SessionManager.service.getDuration();
            this.playerPositionMs += duration;
            target += duration;
          }
          // A seek is sent only when the step has grown by more than 250 ms since the last one
          // sent, or on the final call; e.g. after a seek at step 300, step 500 is skipped and
          // step 600 is sent.
          if ((step - this.lastSeekOffset > 250L) || (repeatCount < 0))
          {
            SessionManager.service.seekTo(target);
            this.lastSeekOffset = step;
          }
          // While the button is held, updateProgress shows the target; the final call sets -1 so
          // the live position shows again.
          if (repeatCount >= 0)
            this.positionMs = target;
          else
            this.positionMs = -1L;
          updateProgress();
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same scheme as scanBackward, but moving forward. Reaching the duration calls next() and
   * subtracts the duration.
   */
  void scanForward(int repeatCount, long heldMs)
  {
    if (SessionManager.service != null)
    {
      try
      {
        if (repeatCount == 0)
        {
          // Same start as scanBackward: record the base and send nothing yet.
          this.playerPositionMs = SessionManager.service.getPosition();
          this.lastSeekOffset = 0L;
        }
        else
        {
          long step;
          // The step grows faster once the button has been held for five seconds.
          if (heldMs < 5000L)
            step = 10L * heldMs;
          else
            step = 50000L + 40L * (heldMs - 5000L);
          long target = this.playerPositionMs + step;
          long duration = SessionManager.service.getDuration();
          // The duration is read before next(), so the subtracted length belongs to the
          // earlier track. E.g. base 170000, step 20000 and duration 180000 give a target of
          // 10000.
          if (target >= duration)
          {
            SessionManager.service.next();
            this.playerPositionMs -= duration;
            target -= duration;
          }
          // Same throttling as scanBackward, so only steps grown by more than 250 ms, or the final
          // call, reach seekTo.
          if ((step - this.lastSeekOffset > 250L) || (repeatCount < 0))
          {
            SessionManager.service.seekTo(target);
            this.lastSeekOffset = step;
          }
          if (repeatCount >= 0)
            this.positionMs = target;
          else
            this.positionMs = -1L;
          updateProgress();
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  final void updateRepeatIcon()
  {
    if (SessionManager.service != null)
    {
      try
      {
        // Any mode other than REPEAT_CURRENT and REPEAT_ALL gets the off icon.
        switch (SessionManager.service.getRepeatMode())
        {
        case PlayerService.REPEAT_CURRENT:
          this.repeatModeButton.setImageResource(R.drawable.ic_repeat_current);
          break;
        case PlayerService.REPEAT_ALL:
          this.repeatModeButton.setImageResource(R.drawable.ic_repeat_all);
          break;
        default:
          this.repeatModeButton.setImageResource(R.drawable.ic_repeat_off);
          break;
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * SHUFFLE_NONE gets one image, and every other mode gets the other.
   */
  final void updateShuffleIcon()
  {
    if (SessionManager.service != null)
    {
      try
      {
        switch (SessionManager.service.getShuffleMode())
        {
        case PlayerService.SHUFFLE_NONE:
          this.shuffleButton.setImageResource(R.drawable.ic_shuffle_off);
          break;
        case 2:
          this.shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
          break;
        default:
          this.shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
          break;
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  final void updatePlayIcon()
  {
    try
    {
      // With no service the play icon is shown.
      if ((SessionManager.service != null) && (SessionManager.service.isPlaying()))
        this.playPauseButton.setImageResource(R.drawable.ic_panel_pause);
      else
        this.playPauseButton.setImageResource(R.drawable.ic_panel_play);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  void scheduleProgressUpdate(long delayMs)
  {
    if (!this.destroyed)
    {
      Message msg = this.progressHandler.obtainMessage(MSG_PROGRESS);
      // Pending MSG_PROGRESS messages are removed first, so at most one tick stays queued and
      // repeated calls reschedule instead of stacking.
      this.progressHandler.removeMessages(MSG_PROGRESS);
      this.progressHandler.sendMessageDelayed(msg, delayMs);
    }
  }

  /**
   * Refreshes the time label and bar, and returns how long to wait before the next tick; it does
   * not queue that tick itself.
   */
  final long updateProgress()
  {
    long delay;
    if (SessionManager.service == null)
    {
      // With no service, the next check comes in half a second.
      delay = 500L;
    }
    else
    {
      try
      {
        long position;
        // A scan preview in positionMs replaces the live position.
        if (this.positionMs < 0L)
          position = SessionManager.getPlaybackPosition();
        else
          position = this.positionMs;
        // Waits until the next whole second; e.g. position 12300 gives 1000 − 300 = 700.
        delay = 1000L - position % 1000L;
        // Needs a non-negative position and a cached duration; otherwise the placeholder branch
        // runs.
        if ((position >= 0L) && (this.durationMs > 0L))
        {
          this.timeLabel.setText(SessionManager.formatTime(getActivity(), position / 1000L));
          if (SessionManager.service.isPlaying())
          {
            this.timeLabel.setVisibility(View.VISIBLE);
            this.timeLabel.setTextColor(getResources().getColor(R.color.time_normal));
          }
          else
          {
            // While paused the time label blinks between two colours.
            int color = this.timeLabel.getCurrentTextColor();
            this.timeLabel.setTextColor(color == getResources().getColor(R.color.time_normal)
                ? getResources().getColor(R.color.time_blink) : getResources().getColor(R.color.time_normal));
            // Paused ticks come every 500 ms, so each colour shows for half a second.
            delay = 500L;
          }
          // e.g. position 45000 of durationMs 180000 gives 45000 × 1000 / 180000 = 250.
          this.progressBar.setProgress((int)(position * 1000L / this.durationMs));
        }
        else
        {
          this.timeLabel.setText("--:--");
          // In the placeholder state the bar is shown full.
          this.progressBar.setProgress(1000);
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        // After a remote failure the next tick is tried in half a second.
        delay = 500L;
      }
    }
    return delay;
  }

  /**
   * durationMs cached here is the divisor that updateProgress uses, and durationLabel shows that
   * total length.
   */
  void updateTrackInfo()
  {
    if (SessionManager.service != null)
    {
      this.durationMs = SessionManager.getCurrentDuration();
      // Whole seconds are passed to formatTime, as in updateProgress.
      this.durationLabel.setText(SessionManager.formatTime(getActivity(), this.durationMs / 1000L));
      // The title reads as the song name followed by the singer name in 《》 brackets.
      this.titleView.setText(String.format("%s《%s》", SessionManager.getCurrentSongName(), SessionManager.getCurrentSingerName()));
    }
  }

  public final void setSlidingPanel(SlidingUpPanelLayout slidingPanel)
  {
    this.slidingPanel = slidingPanel;
  }
}
