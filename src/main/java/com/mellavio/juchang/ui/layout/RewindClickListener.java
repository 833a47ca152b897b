/*
 * Moves playback 5000 ms back from the current position, refreshes the progress display at once
 * and restarts the controls' auto-hide timeout.
 */
package com.mellavio.juchang.ui.layout;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final VideoControlPanel videoController;

    RewindClickListener(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public void onClick(View v) {
        this.videoController.player.seekTo(this.videoController.player.getCurrentPosition() - 5000);
        this.videoController.updateProgress();
        this.videoController.show(VideoControlPanel.DEFAULT_TIMEOUT);
    }
}
