package com.mellavio.juchang.ui.layout;

import android.view.View;

class ControlsClickListener implements View.OnClickListener {
    final VideoControlPanel 视频控制面板;

    ControlsClickListener(VideoControlPanel videoController) {
        this.视频控制面板 = videoController;
    }

    /**
     * cancelHide runs first so the 3000 countdown starts fresh on every tap.
     */
    public void onClick(View v) {
        this.视频控制面板.cancelHide();
        this.视频控制面板.show(3000);
    }
}
