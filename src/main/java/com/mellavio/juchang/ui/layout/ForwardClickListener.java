/*
 * Skips playback 15000 ms past the current position, refreshes the progress display at once
 * instead of waiting for the next tick, and restarts the controls' auto-hide timeout.
 */
package com.mellavio.juchang.ui.layout;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final VideoControlPanel videoController;

    ForwardClickListener(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public void onClick(View v) {
        this.videoController.player.seekTo(this.videoController.player.getCurrentPosition() + 15000);
        this.videoController.updateProgress();
        this.videoController.show(VideoControlPanel.DEFAULT_TIMEOUT);
    }
}
