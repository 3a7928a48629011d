/*
 * Bottom playback bar whose previous, play/pause and next buttons drive the shared playback
 * service. onCreateView inflates the bar and attaches click listeners that call either this
 * fragment or the service. Between onStart and onStop a receiver listens for play-state and
 * metadata broadcasts. It refreshes the play/pause icon and, on metadata changes, posts to a
 * handler that refreshes the action bar. The service reference in SessionManager may be null, and
 * each use here checks for that.
 */
package com.symerio.musicbox.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.symerio.musicbox.ui.service.SessionManager;

public class PlayerFragment extends Fragment {
    final static String TAG = PlayerFragment.class.getSimpleName();

    private RelativeLayout overlayLayout;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;

    /**
     * Package-visible so the handler can refresh it; stays null until onCreateView runs.
     */
    BottomActionBar actionBar;
    /**
     * Shared with the receiver, which posts a message here on each metadata change.
     */
    final Handler handler = new PlayerFragmentHandler(this);
    private final BroadcastReceiver receiver = new PlayerFragmentReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.music_player_bottom_bar, container, false);
        actionBar = new BottomActionBar(getActivity());

        previousButton = (ImageButton) view.findViewById(R.id.btn_prev);
        previousButton.setOnClickListener(new RestartOrPreviousClickListener(this));
        playPauseButton = (ImageButton) view.findViewById(R.id.btn_play_or_pause);
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        nextButton = (ImageButton) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SkipNextClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart pairs with unregistering in onStop, so broadcasts update the
        // icons only while the fragment is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symerio.musicbox.ui.playstatechanged");
        filter.addAction("com.symerio.musicbox.ui.metachanged");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(receiver);

        super.onStop();
    }

    /**
     * Pauses when playing and plays otherwise, then redraws the icon; with no service only the
     * icon is refreshed, and it shows play.
     */
    void togglePlayback() {
        try {
            if (SessionManager.service != null) {
                if (SessionManager.service.isPlaying()) {
                    SessionManager.service.pause();
                } else {
                    SessionManager.service.play();
                }
            }
            updatePlayPauseIcon();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private void showControls() {
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.VISIBLE);

        // ofFloat with one value animates from the current alpha to 1 over 400 ms, so it only
        // visibly fades when the overlay was transparent.
        ObjectAnimator fadein = ObjectAnimator.ofFloat(overlayLayout, "alpha", 1f);
        fadein.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator));
        fadein.setDuration(400);
        fadein.start();

    }

    /**
     * Unlike showControls, leaves the overlay's visibility untouched.
     */
    private void hideControls() {
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.GONE);
    }

    private void fadeIn(View v) {
        ObjectAnimator fadein = ObjectAnimator.ofFloat(v, "alpha", 1f);
        fadein.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator));
        fadein.setDuration(400);
        fadein.start();
    }

    /**
     * Shows pause while the service reports playing, and play when it is paused or absent; a
     * remote failure leaves the icon as it was.
     */
    final void updatePlayPauseIcon() {
        try {
            if (SessionManager.service != null && SessionManager.service.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_player_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_player_play);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
