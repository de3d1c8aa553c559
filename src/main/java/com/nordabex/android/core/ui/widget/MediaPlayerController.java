/*
 * Drives the VideoView handed over through its error listener: initAndStart binds the listeners
 * and starts playback, the play button then switches between pause and start, and release stops
 * playback. toogle flips this view's visibility and gives every registered view the same value.
 * The play button is looked up after inflation, so the layout must contain player_play.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.nordabex.android.studentphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of a player: a play/pause button over its VideoView. A tap on the screen shows or
 * hides them (toogle), together with the views that go with them (the title bar).
 */
public class MediaPlayerController extends LinearLayout implements View.OnClickListener {

    /** The player's error handling; it knows the VideoView that it watches. */
    public abstract static class VideoErrorListener implements MediaPlayer.OnErrorListener {
        /**
         * Read by the controller in initAndStart; this is how it learns which VideoView to drive.
         */
        private final VideoView videoView;

        public VideoErrorListener(VideoView videoView) {
            this.videoView = videoView;
        }
    }

    private VideoView videoView;
    private Button playButton;
    private final List<View> toggledViews = new ArrayList<View>();

    public MediaPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = (Button) findViewById(R.id.player_play);
        playButton.setOnClickListener(this);
    }

    /** Views shown and hidden with the controls. */
    public void addToggledView(View view) {
        toggledViews.add(view);
    }

    /** Plays the video of the listener's VideoView, with the listener hearing its errors. */
    public void initAndStart(VideoErrorListener errorListener, MediaPlayer.OnCompletionListener completionListener) {
        // videoView stays null until here, so a click or release before this call does nothing.
        videoView = errorListener.videoView;
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.start();
        playButton.setText(R.string.player_pause);
    }

    public void toogle() {
        // Derived from this view alone, so toggled views changed elsewhere are brought back in
        // line with it.
        int visibility = getVisibility() == VISIBLE ? GONE : VISIBLE;
        setVisibility(visibility);
        for (View view : toggledViews) {
            view.setVisibility(visibility);
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            // The label always names the action the next click will take.
            playButton.setText(R.string.player_play);
        } else {
            videoView.start();
            playButton.setText(R.string.player_pause);
        }
    }
}
