/*
 * Resumes VOD playback on a touch while the control panel is marked visible. It starts the video,
 * brings back the bottom panel, hides the VOD controls and records the playing state.
 */
package com.mellavio.juchang.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.mellavio.juchang.R;

class VideoResumeTouchListener implements View.OnTouchListener {

    private final VideoActivity activity;

    VideoResumeTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (activity.vodVideoView != null) {
            // This applies only in non-live mode with the controls shown. Clearing controlVisible
            // makes the next touch fall through.
            if (activity.controlVisible && !activity.isLiveMode) {
                activity.vodVideoView.start();

                activity.bottomPanel.show();

                activity.playControlButton.setBackgroundResource(R.drawable.video_pause);
                activity.vodControlPanel.hide();
                activity.controlVisible = false;

                activity.isPlaying = true;
                activity.playControlButton.setBackgroundResource(R.drawable.video_pause);

                return true;
            } else {

            }
        }

        // Returning false lets the touch go on to the view's own handling.
        return false;
    }
}
