/*
 * Keeps the video controls on screen when they are clicked: it cancels the pending hide and shows
 * them again for VideoControlPanel.DEFAULT_TIMEOUT.
 */
package com.mellavio.juchang.ui.layout;

import android.view.View;

class ControlsClickListener implements View.OnClickListener {
    final VideoControlPanel videoController;

    ControlsClickListener(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public void onClick(View v) {
        this.videoController.cancelHide();
        this.videoController.show(VideoControlPanel.DEFAULT_TIMEOUT);
    }
}
